package com.lanvenex.tvagent.service;

import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;

/**
 * What the accessibility service (mode 0) hands on: its events and the keys it filters.
 */
public interface IVoiceAgentServiceProxy {
    void onAccessibilityEvent(AccessibilityEvent event);

    void onInterrupt();

    boolean onKeyEvent(KeyEvent event);

    boolean onKeyEventRecord(KeyEvent event);
}
