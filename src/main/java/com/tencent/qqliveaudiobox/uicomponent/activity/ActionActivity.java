/*
 * Acts as a trampoline for incoming deep links: each launch or new intent is turned into a router
 * call, and the activity finishes at once without showing any UI. handleIntent may read a display
 * id from a JSON extra, records the raw URI, rewrites the bare root URI and appends a deeplink
 * flag. It then either forwards the link or, on a first run, wraps it as a jumpUrl for
 * MainActivity. Because it extends CommonActivity, ActivityListManager registration happens in
 * super.onCreate before handleIntent runs, and finish runs that base class's cleanup.
 */
package com.tencent.qqliveaudiobox.uicomponent.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.tencent.qmethod.pandoraex.monitor.MethodMonitor;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.utils.FirstRunUtils;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.routeradapter.RouterAdapter;

import java.net.URLEncoder;

import org.json.JSONObject;

public class ActionActivity extends CommonActivity {
    /**
     * Raw data URI of the most recent intent, shared across instances. It is stored before any
     * rewriting or early return, so it is kept even when the link is later ignored.
     */
    private static String lastUri;

    public static String getLastUri() {
        return lastUri;
    }

    private void handleIntent() {
        try {
            Intent intent = getIntent();
            if (intent == null) {
                return;
            }
            // Set to true only once the extra JSON parses and its display value casts to String;
            // otherwise openWithOptions gets false and a null id.
            boolean isNeedDisplay = false;
            String displayID = null;
            if (AppConfig.getInstance().isPreviewMuted()) {
                String extraJsonParams = intent.getStringExtra("extra_json_params");
                TvLog.error("ActionActivity", "extraJsonParams:" + extraJsonParams);
                if (!TextUtils.isEmpty(extraJsonParams)) {
                    try {
                        JSONObject jsonObject = new JSONObject(extraJsonParams);
                        // A missing key throws JSONException and a non-string value throws
                        // ClassCastException; both land in the catch below with isNeedDisplay
                        // still false.
                        displayID = (String) jsonObject.get("display");
                        TvLog.error("ActionActivity", "displayID:" + displayID);
                        isNeedDisplay = true;
                    } catch (Exception e) {
                        TvLog.error("ActionActivity", "parse extra json error," + e);
                    }
                }
            }
            Uri data = intent.getData();
            if (data != null) {
                String uri = data.toString();
                lastUri = uri;
                // Exact match only. This link goes to MainActivity with the force-jump flag and no
                // jumpUrl, skipping both the deeplink suffix and the first-run check.
                if ("txvideo://v.qq.com/VoiceTriggerMessage".equals(uri)) {
                    TvLog.info("ActionActivity", "need show agreement dialog,jump to MainActivity");
                    RouterAdapter.openWithOptions(this, "txaudiobox://v.qq.com/app/MainActivity" + "?" + "&" + "isFromForceJump" + "=" + "true", isNeedDisplay, displayID);
                    return;
                }
                if ("txvideo://v.qq.com/".equals(uri)) {
                    // This activity is already registered by CommonActivity.onCreate, so a size
                    // above one means some other activity is open and the bare root link is
                    // dropped; otherwise HomeActivity is appended to the root URI.
                    if (ActivityListManager.getActivities().size() > 1) {
                        TvLog.error("ActionActivity", "handleIntent ActivityList size:" + ActivityListManager.getActivities().size());
                        return;
                    } else {
                        uri = uri + "HomeActivity";
                    }
                }
                // The suffix is joined with "&" whatever the URI holds; for the root case the
                // result is the root URI followed by HomeActivity&deeplink=true.
                String finalUri = uri + "&" + "deeplink" + "=" + "true";
                TvLog.info("ActionActivity", finalUri);
                // On a first run the target is URL-encoded into the jumpUrl parameter of the
                // MainActivity route, so the whole link, including its own & separators, travels
                // as one parameter value.
                if (FirstRunUtils.isNewApp()) {
                    TvLog.info("ActionActivity", "need show agreement dialog,jump to MainActivity");
                    String routeUri = "txaudiobox://v.qq.com/app/MainActivity" + "?" + "&" + "isFromForceJump" + "=" + "true" + "&" + "jumpUrl" + "=" + URLEncoder.encode(finalUri, "UTF-8");
                    RouterAdapter.openWithOptions(this, routeUri, isNeedDisplay, displayID);
                } else {
                    // Outside the first-run case, only URIs with exactly the scheme and authority
                    // tested here are forwarded; links with any other scheme or host are dropped
                    // without a log.
                    if (data.getScheme() != null
                            && data.getScheme().equals("txvideo")
                            && data.getAuthority() != null
                            && data.getAuthority().equals("v.qq.com")) {
                        RouterAdapter.openWithOptions(this, finalUri, isNeedDisplay,displayID);
                    }
                }
            }
        } catch (Throwable e) {
            // DO NOTHING
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent runs after super.onCreate, so registration has already happened; finish
        // follows unconditionally, so the activity never stays on screen.
        handleIntent();
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        MethodMonitor.beforeActivityOnNewIntent(this, intent);
        super.onNewIntent(intent);
        // A reused instance goes through the same handling as in onCreate and is then finished
        // again.
        handleIntent();
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 在super.dispatchTouchEvent之前调用一次
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true);
        // The result from the superclass chain is passed to the second collector call and returned
        // unchanged.
        boolean result = super.dispatchTouchEvent(ev);
        // 在super.dispatchTouchEvent之后调用一次
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, result, false);
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MethodMonitor.beforeActivityOnResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}
