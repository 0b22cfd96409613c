/*
 * The accessibility service of the key mode. On connect it builds and starts a
 * VoiceServiceMediator, then publishes itself through a static instance. Key events go to the
 * mediator, and window-state events record the foreground activity's class name.
 * handleVoiceCommand passes command text to the mediator's sendText.
 */
package com.lanvenex.tvagent.service;

import android.accessibilityservice.AccessibilityService;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;

/**
 * The accessibility service of the key mode (mode 0): it filters the remote's keys and hands them,
 * and voice commands, to its VoiceServiceMediator.
 */
public class VoiceAgentService extends AccessibilityService implements IVoiceAgentServiceProxy {
    /**
     * Set only after the mediator is ready and cleared first on destroy, so getInstance and
     * getProxy return null whenever the service isn't connected.
     */
    private static volatile VoiceAgentService instance;
    private VoiceServiceMediator mediator;
    private static volatile String topActivity;

    public static VoiceAgentService getInstance() {
        return instance;
    }

    public static IVoiceAgentServiceProxy getProxy() {
        return instance;
    }

    public static String getTopActivity() {
        return topActivity;
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        // The mediator is created and started before instance is published, because
        // handleVoiceCommand uses it without a null check.
        mediator = new VoiceServiceMediator(this);
        mediator.init();
        instance = this;
    }

    @Override
    public void onDestroy() {
        instance = null;
        if (mediator != null) {
            mediator.destroy();
        }
        super.onDestroy();
    }

    public void handleVoiceCommand(String command) {
        mediator.sendText(command);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // Only window-state changes that carry a class name update topActivity; all other events
        // are ignored.
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED && event.getClassName() != null) {
            topActivity = event.getClassName().toString();
        }
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        // Before onServiceConnected the mediator is null, so keys pass through unconsumed.
        return mediator != null && mediator.handleKeyEvent(event);
    }

    @Override
    public boolean onKeyEventRecord(KeyEvent event) {
        // Always false: no key is consumed on this path.
        return false;
    }
}
