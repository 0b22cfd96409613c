/*
 * Entry point for a system bind login. A normal launch starts the login UI at once and closes
 * itself when a login starts. A launch marked is_dkr first sends a new install through the main
 * activity, with this page as the jump target. Otherwise it checks the login state once the SDK is
 * ready, either at once or when the account-init event arrives. If the user is logged in, it posts
 * an EventMarker and finishes; if not, it forces a login. mIsDkrCall is the shared flag that makes
 * this check run only once.
 */
package com.tencent.qqliveaudiobox.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;

import com.evvira.rogers.vrouter.annotation.Route;
import com.tencent.qmethod.pandoraex.monitor.MethodMonitor;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.viewframe.ActivityConfig;
import com.tencent.qqliveaudiobox.basicapi.utils.FirstRunUtils;
import com.tencent.qqliveaudiobox.event.EventMarker;
import com.tencent.qqliveaudiobox.ktvideosdk.KTVideoSDKHelper;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.login.LoginProvider;
import com.tencent.qqliveaudiobox.login.interfaces.LoginListener;
import com.tencent.qqliveaudiobox.loginimpl.LoginImplManager;
import com.tencent.qqliveaudiobox.routeradapter.RouterAdapter;
import com.tencent.qqliveaudiobox.uicomponent.activity.CommonActivity;
import com.tencent.qqliveaudiobox.videodetail.utils.PlaceholderBean;
import com.tencent.smartscreen.video.api.VideoServiceLocator;

import java.net.URLEncoder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@ActivityConfig(
        openHardWardAccelerated = true,
        openPageGesture = false,
        openPendingTransition = true
)
@Route(path = "/app/BindLoginActivity")
public class BindLoginActivity extends CommonActivity {
    /**
     * Added in onCreate and removed in onDestroy; its only job is to finish this activity when a
     * login starts.
     */
    private LoginListener mLoginListener;
    /**
     * True only for an is_dkr launch whose login check has not yet run.
     */
    private boolean mIsDkrCall = false;


    /**
     * Clears mIsDkrCall first, so a later account-init event (PlaceholderBean) does not run this again.
     */
    private void finishIfLoggedIn() {
        mIsDkrCall = false;

        if (VideoServiceLocator.getAccountService().isLogin()) {
            // Already logged in: posts an EventMarker to EventBus subscribers before closing.
            EventBus.getDefault().post(new EventMarker());

            finish();
        } else {
            startLogin(true);
        }
    }

    private void startLogin(boolean force) {
        // force chooses between the two mode values passed together with the sys_bind_login
        // source.
        LoginProvider.getDelegate().login(
                this,
                "sys_bind_login",
                force ? 0 : 9
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.evvira.rogers.vrouter.launcher.VRouter.getInstance().inject(this);
        mLoginListener = new LoginListener() {
            @Override
            public void onLoginStart() {
                // The activity closes as soon as any login starts, not when the login ends.
                finish();
            }
        };
        LoginImplManager.getInstance().addLoginListener(mLoginListener);

        if (getIntent() != null) {
            // Accepts the flag as a boolean extra or as the string "true"; the match is exact, so
            // "TRUE" counts as false.
            mIsDkrCall = getIntent().getBooleanExtra("is_dkr", false) ||
                    "true".equals(getIntent().getStringExtra("is_dkr"));
        }

        if (mIsDkrCall) {
            TvLog.info("BindLoginActivity", "Call Form DKR Client");

            // On a first run, the main activity is opened with a forced jump back to this page
            // with is_dkr=true, and this instance finishes.
            if (FirstRunUtils.isNewApp()) {
                TvLog.info("BindLoginActivity", "Call Form DKR Client and need show privacyDialog");
                try {
                    // The inner URL is URL-encoded so that its own query stays inside the jumpUrl
                    // parameter.
                    RouterAdapter.openWithoutContext("txaudiobox://v.qq.com/app/MainActivity?&isFromForceJump=true" +
                            "&jumpUrl=" + URLEncoder.encode("txaudiobox://v.qq.com/app/BindLoginActivity?is_dkr=true", "UTF-8"));
                } catch (Exception e) {
                    // A failed route is only logged; this instance still finishes.
                    TvLog.error("BindLoginActivity", "show privacyDialog failed," + e);
                }
                finish();
                return;
            }

            // If the SDK is not ready yet, the check waits for the account-init event (PlaceholderBean).
            if (KTVideoSDKHelper.isSdkInitialized()) {
                finishIfLoggedIn();
            }
        } else {
            // Non-DKR launches go straight to a non-forced login.
            startLogin(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy, so the finishing activity gets no more login callbacks.
        LoginImplManager.getInstance().removeLoginListener(mLoginListener);
        super.onDestroy();
    }

    @Subscribe
    public void onKTVideoSDKAccountInitEvent(PlaceholderBean event) {
        TvLog.info("BindLoginActivity", "onKTVideoSDKAccountInitEvent");
        // The flag makes this event do nothing for non-DKR launches and after the check has
        // already run once.
        if (mIsDkrCall) {
            finishIfLoggedIn();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Reports the touch twice: once before dispatch and once after it, with the actual
        // dispatch result.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, event, false, true);
        boolean dispatchTouchEvent = super.dispatchTouchEvent(event);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, event, dispatchTouchEvent, false);
        return dispatchTouchEvent;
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
    protected void onNewIntent(Intent intent) {
        MethodMonitor.beforeActivityOnNewIntent(this, intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onUserInteraction() {
        // Records the interaction with the monitor before the default handling.
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}
