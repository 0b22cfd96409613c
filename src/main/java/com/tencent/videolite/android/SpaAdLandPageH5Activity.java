/*
 * Shows an ad landing page in an H5 web activity reached through the router path, with its ad
 * fields filled from intent extras. onCreate injects those fields, runs the base setup, then
 * replaces the activity's window manager with a wrapper, while getSystemService keeps handing out
 * the original. URL overrides go to the base class first, then the ad click id is read from the
 * URL.
 */
package com.tencent.videolite.android;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;

import com.tencent.qqlive.utils.WindowManagerWrapper;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.uicomponent.activity.H5BaseActivity;

import java.lang.reflect.Field;

@com.evvira.rogers.vrouter.annotation.Route(path = "/qad_core/SpaAdLandPageH5Activity")
public class SpaAdLandPageH5Activity extends H5BaseActivity {

    public String fromSource;

    public String adId;

    public String adPos;

    public String adReportKey;

    public String adReportParams;

    private WindowManager windowManager;
    private boolean windowManagerReplaced = false;

    @Override
    protected void onCreate(Bundle saveBundle) {
        // Runs the injector first so the ad fields already hold the intent extras when the base
        // onCreate runs.
        com.evvira.rogers.vrouter.launcher.VRouter.getInstance().inject(this);
        TvLog.info("H5_Activity", "SpaAdLandPageH5Activity");
        super.onCreate(saveBundle);
        replaceWindowManager();
    }

    // Swaps the activity's window manager for a wrapped one via reflection;
    // getSystemService keeps returning the original instance.
    private void replaceWindowManager() {
        // Keeps the unwrapped instance, which getSystemService later returns for WINDOW_SERVICE.
        windowManager = getWindowManager();
        try {
            // Set before the reflective swap, so even if the field lookup throws, WINDOW_SERVICE
            // requests still go to the saved original manager.
            windowManagerReplaced = true;
            Field mWindowManagerField = Activity.class.getDeclaredField("mWindowManager");
            mWindowManagerField.setAccessible(true);
            mWindowManagerField.set(this, WindowManagerWrapper.wrap(windowManager));
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object getSystemService(String name) {
        // Until replaceWindowManager has run the flag is false, so the request falls through to
        // the base lookup.
        if (Context.WINDOW_SERVICE.equals(name) && windowManagerReplaced) return windowManager;
        return super.getSystemService(name);
    }

    @Override
    public void onUrlOverride(Message msg) {
        super.onUrlOverride(msg);
        String url = (String) msg.obj;
        String adClickId = null;
        try {
            // A null URL makes this throw; the exception is logged and adClickId stays null.
            adClickId = Uri.parse(url).getQueryParameter("video_ad_click_id");
        } catch (Exception e) {
            TvLog.errorWithStack("AdLandPageH5Activity", e);
        }
        TextUtils.isEmpty(adClickId);
    }
}
