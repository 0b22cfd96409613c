/*
 * Turns off accessibility output for views: one shared delegate instance is installed on each view
 * passed in, unless UiDebug.DEBUG is set, and every callback either does nothing or returns a
 * fixed value instead of running the default behaviour.
 */
package com.tencent.qqlivetv.uikit.widget;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.tencent.qqlivetv.uikit.UiDebug;

public class AccessibilityHelper extends View.AccessibilityDelegate {
    /**
     * Holds no per-view state, so one instance serves all views.
     */
    private static View.AccessibilityDelegate sharedDelegate = new AccessibilityHelper();

    public static void applyAccessibilityDelegate(View view) {
        if (view != null && !UiDebug.DEBUG) {
            view.setAccessibilityDelegate(sharedDelegate);
        }
    }

    @Override
    public void onInitializeAccessibilityEvent(View host,
                                               AccessibilityEvent event) {

    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {

    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(View host,
                                                      AccessibilityEvent event) {
        // Returns true without adding any text, reporting the event as populated.
        return true;
    }

    @Override
    public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {

    }

    @Override
    public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child,
                                                   AccessibilityEvent event) {
        // False stops events from children being sent on through this parent.
        return false;
    }

    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        // Reports every action as handled without performing it.
        return true;
    }

    /**
     * Nothing is sent, so events raised through the view are dropped.
     */
    @Override
    public void sendAccessibilityEvent(View host, int eventType) {

    }

    @Override
    public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {

    }

    @Override
    public void addExtraDataToAccessibilityNodeInfo(View host, AccessibilityNodeInfo info,
                                                    String extraDataKey, Bundle arguments) {

    }


}
