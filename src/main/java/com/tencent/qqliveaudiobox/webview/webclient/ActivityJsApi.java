/*
 * Provides a JS bridge API bound to an Activity. It keeps the activity only through a weak
 * reference and also passes it to the JsApiInterface base, and attachActivity rebinds an existing
 * instance to another activity.
 */
package com.tencent.qqliveaudiobox.webview.webclient;

import android.app.Activity;

import com.tencent.qqlive.module.jsapi.api.JsApiInterface;
import com.tencent.qqlive.module.jsapi.api.JsCallback;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ActivityJsApi extends JsApiInterface {

    protected WeakReference<Activity> activityRef;
    protected HashMap<String, JsCallback> callbacks = new HashMap<>();

    public ActivityJsApi(Activity activity){
        attachActivity(activity);
    }

    public void attachActivity(Activity activity){
        this.activityRef = new WeakReference<>(activity);
        setActivity(activity);
    }

}
