/*
 * Hosts an ad landing page by passing lifecycle, back, activity-result and activity-launch events
 * to a LandingPageDelegate. The delegate is the splash delegate's helper when the intent carries
 * is_from_splash, and a plain LandingPageDelegate otherwise. When the splash delegate asks for it,
 * the activity's private window manager is swapped by reflection for a wrapped one before the
 * helper is created. After that, getSystemService answers window-service lookups from the stored
 * manager.
 */
package com.tencent.qqlive.qadcore.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import com.tencent.qqlive.ad.manager.QADManager;
import com.tencent.qqlive.utils.WindowManagerWrapper;
import com.tencent.qqlive.qadcore.splash.SplashLandingDelegate;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.uicomponent.activity.CommonActivity;

import java.lang.reflect.Field;

public class QADLandingPageActivity extends CommonActivity {

    private LandingPageDelegate landingHelper;
    private WindowManager windowManager;
    private boolean windowManagerHooked = false;
    private boolean fromSplash;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TvLog.info("H5_Activity", "QADLandingPageActivity");
        // The hook runs before the helper is built, so the helper is constructed against an
        // activity whose mWindowManager has already been replaced when reflection succeeds.
        if(QADManager.getSplashDelegate() != null && QADManager.getSplashDelegate().shouldHookWindowManager()) {
            hookWindowManager();
        }

        fromSplash = getIntent().getBooleanExtra("is_from_splash", false);
        SplashLandingDelegate splashDelegate = QADManager.getSplashDelegate();
        // Both conditions are needed: a splash launch with no splash delegate falls back to the
        // plain helper, and a null from createLandingHelper only skips forwarding because every
        // callback below null-checks landingHelper.
        if (fromSplash && splashDelegate != null){
            landingHelper = splashDelegate.createLandingHelper(this);
        }else{
            landingHelper = new LandingPageDelegate(this);
        }
        if(landingHelper != null) {
            landingHelper.onCreate(savedInstanceState);
        }
    }

    @Override
    public void finish() {
        // The activity is marked finishing first and only then does the helper's onFinish run.
        super.finish();
        if(landingHelper != null) {
            landingHelper.onFinish();
        }
    }

    @Override
    public void onBackPressed() {
        // Going through finish instead of super.onBackPressed makes the helper's onFinish run on
        // back presses too.
        this.finish();
    }

    @Override
    protected void onDestroy() {
        // The helper is torn down before the activity's own destroy, just as it receives resume,
        // pause and results ahead of the superclass.
        if (this.landingHelper != null) {
            this.landingHelper.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(this.landingHelper != null) {
            this.landingHelper.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        if(this.landingHelper != null) {
            this.landingHelper.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if(this.landingHelper != null) {
            this.landingHelper.onPause();
        }
        super.onPause();
    }


    @Override
    public void startActivity(Intent intent) {
        // the helper may consume the intent itself
        if(this.landingHelper == null || !this.landingHelper.handleStartActivity(intent)) {
            // Reached when there is no helper or handleStartActivity returned false; a true result
            // swallows the launch.
            super.startActivity(intent);
        }
    }

    private void hookWindowManager() {
        // The unwrapped manager is kept in this field, and the flag is set before the reflective
        // swap, so getSystemService serves this stored instance even if the lookup below throws.
        windowManager = getWindowManager();
        try {
            // mWindowManager is declared in Activity.class
            windowManagerHooked = true;
            Field windowManagerField = Activity.class.getDeclaredField("mWindowManager");
            windowManagerField.setAccessible(true);
            // Only the private Activity field receives the wrapper; the windowManager field still
            // refers to the original instance.
            windowManagerField.set(this, WindowManagerWrapper.wrap(windowManager));
        } catch (NoSuchFieldException e) {
            // Reflection failures are only printed, leaving mWindowManager unchanged.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }



    @Override
    public Object getSystemService(String name) {
        // Once the hook has run, window-service lookups return the stored original manager without
        // asking the superclass; every other service name goes to super.
        if (Context.WINDOW_SERVICE.equals(name) && windowManagerHooked) {
            return windowManager;

        } else {
            return super.getSystemService(name);
        }
    }
}
