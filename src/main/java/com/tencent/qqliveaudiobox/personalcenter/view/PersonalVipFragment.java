/*
 * Shows a pay QR view in a fragment and, when no account is logged in, lets a toggle button expand
 * or collapse it over a hint. Each onResume calls updateLoginState, which picks the logged-out or
 * logged-in layout, creates the pay view at most once per created view through addQrView, and then
 * starts the car monitor. The pay view reports its progress to pageListener, which drives the
 * loading view and the error view. errorView is set to null after the first completed load with
 * network, and the later reload and error paths check for that null.
 */
package com.tencent.qqliveaudiobox.personalcenter.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlive.modules.baseinjector.BaseInjector;
import com.tencent.qqlive.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.net.NetworkUtils;
import com.tencent.qqliveaudiobox.carfeature.monitor.CarMonitor;
import com.tencent.qqliveaudiobox.carfeature.monitor.CarMonitorApi;
import com.tencent.qqliveaudiobox.carfeature.monitor.CarMonitorConfig;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.login.LoginProvider;
import com.tencent.qqliveaudiobox.loginimpl.LoginImplResources;
import com.tencent.qqliveaudiobox.personalcenter.LayoutRes;
import com.tencent.qqliveaudiobox.personalcenter.PersonalCenterDimens;
import com.tencent.qqliveaudiobox.personalcenter.PersonalCenterIds;
import com.tencent.qqliveaudiobox.uicomponent.fragment.EventFragment;
import com.tencent.qqliveaudiobox.uicomponent.utils.AgreementTextHelper;
import com.tencent.qqlivetv.base.net.NetworkManager;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;
import com.tencent.smartscreen.video.account.AccountManager;
import com.tencent.smartscreen.video.account.pay.PayLayout;
import com.tencent.smartscreen.video.api.IKTLoginCallback;
import com.tencent.smartscreen.video.api.KTCallbackHelper;

/**
 * Passes itself to the car monitor as its CarMonitorConfig, but only when the monitor's type is 1.
 */
public class PersonalVipFragment extends EventFragment implements CarMonitorConfig {

    private View rootView;
    private PayLayout payView;
    private TextView errorView;
    private View toggleButton;
    private TVLoadingView loadingView;
    private RelativeLayout qrContainer;
    private RelativeLayout bottomContainer;
    /**
     * Set once addQrView has run for the current view. The toggle listener and onResume check it
     * so that repeated taps or resumes never add a second pay view to qrContainer.
     */
    private boolean qrAdded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container; the fragment returns it, and every later view
        // lookup goes through rootView.
        rootView = inflater.inflate(LayoutRes.fragment_personal_vip, container, false);
        // Reset here because a new view hierarchy has an empty qrContainer, so a pay view made for
        // an earlier view must not count as added.
        qrAdded = false;
        initViews();
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        // Runs before super.onResume, so the login layout is rebuilt on every resume and reflects
        // a login or logout that happened while the fragment was paused.
        updateLoginState();
        super.onResume();
    }

    private void startMonitor() {
        // Nothing starts unless the app config enables car monitoring. setConfig is called only
        // for a monitor whose getType returns 1, while start runs for any non-null monitor.
        if (isMonitorEnabled()) {
            CarMonitor carMonitor = CarMonitorApi.getMonitor();
            if (carMonitor != null) {
                if (carMonitor.getType() == 1) {
                    carMonitor.setConfig(this);
                }
                carMonitor.start();
            }
        }
    }

    private void initViews() {
        qrContainer = rootView.findViewById(PersonalCenterIds.qr_container);
        errorView = rootView.findViewById(PersonalCenterIds.error_view);
        loadingView = rootView.findViewById(PersonalCenterIds.loading_view);
        bottomContainer = rootView.findViewById(PersonalCenterIds.bottom_container);
        // The loading view stays hidden until pageListener.onDismiss shows it.
        DisplayUtils.setViewVisible(loadingView, false);
        toggleButton = rootView.findViewById(PersonalCenterIds.toggle_button);
        // Keeps the toggle drawn above its sibling views in its parent, whatever their order in
        // the layout.
        toggleButton.bringToFront();
    }

    private boolean isMonitorEnabled() {
        return AppConfig.getInstance().isCarMonitorEnabled();
    }

    private void updateLoginState() {
        TextView hintView = rootView.findViewById(PersonalCenterIds.hint_view);
        TextView loginHint = rootView.findViewById(PersonalCenterIds.login_hint);
        // Logged-out branch: the QR area sits behind the hint, and the toggle opens and closes it.
        if (!AccountManager.getInstance().hasAccount()) {
            TvLog.info(TAG, ".isLogin()");
            rootView.findViewById(PersonalCenterIds.login_tips_layout).setVisibility(View.VISIBLE);
            AgreementTextHelper.setAgreementText(loginHint, true, false, false);
            // A fresh listener is built on each resume and replaces the previous one on
            // toggleButton.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventCollector.getInstance().onViewClickedBefore (v);
                    // The pay view is created lazily on the first tap, so a logged-out user who
                    // never taps never loads it.
                    if (!qrAdded) {
                        addQrView(getActivity());
                    }

                    // The hint's visibility stands for the collapsed state: a visible hint means
                    // this tap expands. Collapsing shows the hint and hides the error view, but
                    // leaves qrContainer's visibility unchanged.
                    if (hintView.getVisibility() == View.VISIBLE) {
                        toggleButton.setBackgroundResource(LoginImplResources.toggle_expanded_bg);
                        hintView.setVisibility(View.INVISIBLE);
                        qrContainer.setVisibility(View.VISIBLE);
                        // The reload runs only while errorView is still held, which ends once
                        // onComplete has seen the network available, and only when the network is
                        // connected.
                        if (errorView != null) {
                            if (NetworkManager.getInstance(BaseInjector.getAppContext()).isNetworkConnected()) {
                                payView.reload();
                            }
                        }
                    } else {
                        toggleButton.setBackgroundResource(LoginImplResources.toggle_collapsed_bg);
                        hintView.setVisibility(View.VISIBLE);
                        if (errorView != null) {
                            errorView.setVisibility(View.INVISIBLE);
                        }
                    }
                    EventCollector.getInstance().onViewClicked (v);
                }
            };
            toggleButton.setOnClickListener(clickListener);
        } else {
            TvLog.info(TAG, "not isLogin()");
            hintView.setVisibility(View.INVISIBLE);
            qrContainer.setVisibility(View.VISIBLE);
            rootView.findViewById(PersonalCenterIds.login_tips_layout).setVisibility(View.GONE);
            if (!qrAdded) {
                addQrView(getActivity());
            }
        }

        // Called on every resume in both branches, after the layout has been set.
        startMonitor();
    }

    private void addQrView(Activity activity) {
        // The same pixel size is used for width and height, so the pay view is square.
        int viewWidth = activity.getResources().getDimensionPixelSize(PersonalCenterDimens.qr_code_size);
        // pageListener receives the pay view's load and QR callbacks.
        payView = LoginProvider.getDelegate().createPayView(activity, viewWidth, viewWidth, 200, pageListener, "", "", "");
        qrContainer.addView(payView);
        qrAdded = true;
    }

    /**
     * Callback given to the pay view. onDismiss shows the loading view and onComplete hides it;
     * onSuccess, onCancel, onStateChanged and onTimeout do nothing.
     */
    private IKTLoginCallback pageListener = new IKTLoginCallback() {
        @Override
        public void onDismiss() {
            DisplayUtils.setViewVisible(loadingView, true);
            TvLog.info(TAG, "qrcode onPageLoadStarted");
        }

        @Override
        public void onSuccess() {

        }

        @Override
        public void onFailed(int errCode, String errMsg) {
            // Failures are passed to KTCallbackHelper together with this same callback object.
            KTCallbackHelper.dispatchCallback(this, errCode, errMsg);
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onComplete() {
            DisplayUtils.setViewVisible(loadingView, false);
            TvLog.info(TAG, "qrcode onPageLoadFinished");
            // errorView is hidden and set to null only when the network is available at
            // completion. After that, onQrFailed returns early and the reload on expand is
            // skipped.
            if (NetworkUtils.isNetAvailable()) {
                if (errorView != null) {
                    errorView.setVisibility(View.GONE);
                    errorView = null;
                }
            }
        }

        @Override
        public void onStateChanged(int state) {

        }

        @Override
        public void onQrFailed(int errCode, String errMsg) {
            // A QR failure is shown only when the network is unavailable and the error view is
            // still held. Otherwise the failure is ignored here.
            if (NetworkUtils.isNetAvailable() || errorView == null) {
                return;
            }
            errorView.setVisibility(View.VISIBLE);
            // Tapping the error view reloads the pay view if one has been created.
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventCollector.getInstance().onViewClickedBefore(v);
                    if (payView != null) {
                        payView.reload();
                    }
                    EventCollector.getInstance().onViewClicked(v);
                }
            });
        }

        @Override
        public void onTimeout() {

        }
    };

    /**
     * Log tag, set to the class's simple name.
     */
    private static final String TAG = PersonalVipFragment.class.getSimpleName();
}
