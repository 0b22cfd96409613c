package com.tencent.qqlive.module.jsapi.api;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * The object a page's script calls through the JS bridge. Each public method of a subclass that
 * takes one JsCallback is callable by its name; the bridge that serves this object also carries
 * the page events back to the script.
 */
public class JsApiInterface {
    private WeakReference<Activity> activityRef;
    private JsBridge bridge;

    public void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public Activity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    void attachBridge(JsBridge bridge) {
        this.bridge = bridge;
    }

    /** Tells the page's script that the page state changed (1 shown, 2 hidden). */
    public void dispatchPageEvent(int state) {
        JsBridge current = bridge;
        if (current == null) {
            return;
        }
        try {
            current.sendMessage(new JSONObject().put("event", "pageState").put("state", state));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void release() {
        activityRef = null;
        bridge = null;
    }
}
