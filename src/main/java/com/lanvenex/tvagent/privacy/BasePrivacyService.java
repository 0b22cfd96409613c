/*
 * Service base that runs its create, destroy and start-command hooks only when PrivacyHelper
 * reports agreement at that moment. The service never binds, because onBind returns null.
 */
package com.lanvenex.tvagent.privacy;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lanvenex.aiagent.base.log.Logger2;

public abstract class BasePrivacyService extends Service {
    protected boolean isPrivacyAgreed() {
        // Checked again at each callback, so agreement given after onCreate skips onPrivacyCreate.
        // Later start commands and onDestroy still take their agreed paths.
        return PrivacyHelper.isPrivacyAgreed(getBaseContext());
    }

    /**
     * By default this returns the Service superclass value, the same as the non-agreed path.
     * Subclasses override it to do work and choose their own restart mode.
     */
    protected int handleStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger2.info("BasePrivacyService", "onBind");
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger2.info("BasePrivacyService", "onCreate, " + this);
        if (isPrivacyAgreed()) {
            onPrivacyCreate();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.info("BasePrivacyService", "onDestroy");
        if (isPrivacyAgreed()) {
            onPrivacyServiceDestroy();
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger2.info("BasePrivacyService", "onStartCommand, " + this);
        if (isPrivacyAgreed()) {
            return handleStartCommand(intent, flags, startId);
        } else {
            // Without agreement the command is not handled, and the superclass return value
            // decides restart behaviour.
            return super.onStartCommand(intent, flags, startId);
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger2.info("BasePrivacyService", "onUnbind");
        return super.onUnbind(intent);
    }

    protected void onPrivacyCreate() {
    }

    protected void onPrivacyServiceDestroy() {
    }
}
