/*
 * Base activity that runs its lifecycle hooks only under privacy agreement. In onCreate and
 * onNewIntent, the subclass's needsPrivacyAgreement result picks between onPrivacyAgreed and
 * onPrivacyDenied, and a per-instance flag records that onPrivacyAgreed ran. Start and resume
 * hooks need only PrivacyHelper's global agreement. Pause, stop and destroy hooks also need the
 * instance flag, so they fire only after onPrivacyAgreed has run in this instance. onNewIntent can
 * run onPrivacyAgreed late for an instance that was first created in the denied branch.
 */
package com.lanvenex.tvagent.privacy;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.ui.BaseActivity;
import com.lanvenex.aiagent.privacy.PrivacyPolicyCaller;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;

public abstract class BasePrivacyActivity extends BaseActivity {
    /**
     * Per-instance flag that is set in onCreate or onNewIntent. It is separate from the global state in
     * PrivacyHelper.
     */
    private boolean privacyAgreed = false;
    
    protected PrivacyPolicyCaller.Listener privacyListener = new PrivacyPolicyCaller.Listener() {
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.info("BasePrivacyActivity", "onCreate");
        // The flag is set after onPrivacyAgreed returns, so isPrivacyAgreed still reports false
        // inside that hook.
        if (needsPrivacyAgreement()) {
            onPrivacyAgreed();
            privacyAgreed = true;
        } else {
            // The flag stays false here, so pause, stop and destroy hooks are skipped for this
            // instance until onNewIntent takes the other branch.
            onPrivacyDenied();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger2.info("BasePrivacyActivity", "onDestroy");
        // Both checks must pass. Global agreement alone is not enough if this instance never ran
        // onPrivacyAgreed.
        if (PrivacyHelper.isPrivacyAgreed(this)) {
            if (isPrivacyAgreed()) {
                onPrivacyDestroy();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger2.info("BasePrivacyActivity", "onNewIntent");
        if (needsPrivacyAgreement()) {
            // onPrivacyAgreed runs here once if the instance flag is still false, and the flag is
            // then set.
            if (!isPrivacyAgreed()) {
                onPrivacyAgreed();
                privacyAgreed = true;
            }
            // Runs on every agreed new intent, after the one-time onPrivacyAgreed when that fires.
            onPrivacyNewIntent(intent);
        } else {
            // The denied hook can run again on each new intent. It does not clear an instance flag
            // that was already set.
            onPrivacyDenied();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (PrivacyHelper.isPrivacyAgreed(this)) {
            if (isPrivacyAgreed()) {
                onPrivacyPause();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger2.info("BasePrivacyActivity", "onResume");
        // Unlike pause and stop, this ignores the instance flag. Resume can therefore fire for an
        // instance that only ran onPrivacyDenied, as long as agreement is held globally.
        if (PrivacyHelper.isPrivacyAgreed(this)) {
            onPrivacyResume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger2.info("BasePrivacyActivity", "onStart");
        if (PrivacyHelper.isPrivacyAgreed(this)) {
            onPrivacyStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (PrivacyHelper.isPrivacyAgreed(this)) {
            if (isPrivacyAgreed()) {
                onPrivacyStop();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, event, false, true);
        boolean dispatchTouchEvent = super.dispatchTouchEvent(event);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, event, dispatchTouchEvent, false);
        return dispatchTouchEvent;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        EventCollector.getInstance().onActivityConfigurationChanged(this, configuration);
    }

    /**
     * Its result alone selects the onCreate and onNewIntent branch. The global check in
     * PrivacyHelper is not consulted there.
     */
    protected abstract boolean needsPrivacyAgreement();

    protected abstract void onPrivacyDenied();

    protected void onPrivacyAgreed() {
    }

    protected void onPrivacyDestroy() {
    }

    protected void onPrivacyNewIntent(Intent intent) {
    }

    protected void onPrivacyPause() {
    }

    protected void onPrivacyResume() {
    }

    protected void onPrivacyStart() {
    }

    protected void onPrivacyStop() {
    }

    /**
     * Overriding this changes which pause, stop, destroy and new-intent paths run.
     */
    protected boolean isPrivacyAgreed() {
        return privacyAgreed;
    }
}
