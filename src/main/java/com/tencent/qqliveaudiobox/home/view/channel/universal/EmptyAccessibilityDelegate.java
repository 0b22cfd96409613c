/*
 * Turns off accessibility for chosen views by giving them a delegate whose callbacks do nothing.
 * apply installs one shared instance, and only when teaser mode is enabled in AppConfig. Events
 * are not sent, populated or passed up from children, and actions report success without running.
 */
package com.tencent.qqliveaudiobox.home.view.channel.universal;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.log.TvLog;

/**
 * Swallows all accessibility events and actions of the views it is applied to.
 */
public class EmptyAccessibilityDelegate extends View.AccessibilityDelegate {

    /**
     * Holds no state, so one instance serves every view.
     */
    private static final View.AccessibilityDelegate EMPTY_DELEGATE = new EmptyAccessibilityDelegate();

    public static void apply(View view) {
        // A null view, or teaser mode being off, leaves the view's delegate unchanged.
        if (AppConfig.getInstance().isTeaserEnabled() && view != null) {
            TvLog.info("EmptyAccessibilityDelegate", "apply for " + view);
            view.setAccessibilityDelegate(EMPTY_DELEGATE);
        }
    }

    @Override
    public void sendAccessibilityEvent(View host, int eventType) {}

    @Override
    public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {}

    @Override
    public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        // True marks the event as fully populated, so children aren't asked to add their text.
        return true;
    }

    @Override
    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {}

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {}

    @Override
    public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {}

    @Override
    public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
        // False stops a child's event from going further up.
        return false;
    }

    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        // Claims the action was handled without running the view's default handling.
        return true;
    }

    @Override
    public void addExtraDataToAccessibilityNodeInfo(View host, AccessibilityNodeInfo info, String extraDataKey, Bundle arguments) {
    }
}
