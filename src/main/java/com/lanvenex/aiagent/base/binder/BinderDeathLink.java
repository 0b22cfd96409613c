package com.lanvenex.aiagent.base.binder;

import android.os.IBinder;

/**
 * Keeps one death recipient linked to at most one binder at a time.
 */
public class BinderDeathLink {
    private final IBinder.DeathRecipient recipient;
    private IBinder binder;

    public BinderDeathLink(IBinder.DeathRecipient recipient) {
        this.recipient = recipient;
    }

    public synchronized void linkToDeath(IBinder target) {
        unlinkToDeath();
        try {
            target.linkToDeath(recipient, 0);
            binder = target;
        } catch (Exception e) {
            binder = null;
        }
    }

    public synchronized void unlinkToDeath() {
        if (binder != null) {
            try {
                binder.unlinkToDeath(recipient, 0);
            } catch (Exception e) {
                // already dead
            }
            binder = null;
        }
    }
}
