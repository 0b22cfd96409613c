/*
 * Shows a login dialog where the user must tick an agreement box before a QR login page loads;
 * voice intents can also drive it. The constructor inflates one of two layouts, sizes the window
 * and wires the views. Ticking the box calls showQrCode, which creates the web login layout once
 * and hands it loginCallback. That callback's events then switch the tip text, loading view and
 * retry view. Compact mode, true when the app config check and sdkMode both hold, uses other
 * layouts, sizes and visibility rules, and show() loads the QR page at once in that mode.
 */
package com.tencent.qqliveaudiobox.loginimpl.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.NightModeHelper;
import com.tencent.qqliveaudiobox.basicapi.net.NetworkUtils;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.loginimpl.LoginImplDimens;
import com.tencent.qqliveaudiobox.loginimpl.LoginImplIds;
import com.tencent.qqliveaudiobox.loginimpl.LoginImplLayouts;
import com.tencent.qqliveaudiobox.loginimpl.LoginImplManager;
import com.tencent.qqliveaudiobox.loginimpl.LoginImplResources;
import com.tencent.qqliveaudiobox.loginimpl.LoginImplStrings;
import com.tencent.qqliveaudiobox.loginimpl.LoginImplStyles;
import com.tencent.qqliveaudiobox.loginimpl.databinding.LoginLayoutBindingBase;
import com.tencent.qqliveaudiobox.res.UiHelper;
import com.tencent.qqliveaudiobox.uicomponent.activity.ActivityListManager;
import com.tencent.qqliveaudiobox.uicomponent.activity.H5SimpleActivity;
import com.tencent.qqliveaudiobox.uicomponent.dialog.DialogHelper;
import com.tencent.qqliveaudiobox.uicomponent.utils.AgreementTextHelper;
import com.tencent.qqliveaudiobox.voice.VoiceKeywordSynonyms;
import com.tencent.qqliveaudiobox.voice.vendor.VoiceSceneUtils;
import com.tencent.qqliveaudiobox.voice.voicematch.global.CustomCommonDialog;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceProxyDelegate;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdk;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdkContext;
import com.tencent.qqlivetv.base.net.NetworkManager;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.smartscreen.video.api.IKTLoginCallback;
import com.tencent.smartscreen.video.api.KTCallbackHelper;
import com.tencent.smartscreen.video.api.VideoServiceLocator;
import com.tencent.smartscreen.video.login.LoginWebLayout;

import java.util.HashMap;

import org.json.JSONArray;

public class LoginDialog extends CustomCommonDialog {
    private static final String TAG = "LoginDialog";
    private RelativeLayout qrLayout;
    private FrameLayout closeLayout;
    private View footerView;
    private View retryView;
    private LoginWebLayout loginWebLayout;
    private View agreeCheckbox;
    private View loadingView;
    private View rootView;
    private LoginDialogCallback callback;
    /**
     * Set by createQrCodeView so the web login layout is built and added to qrLayout only once;
     * showQrCode checks it before creating anything.
     */
    private boolean qrCodeCreated = false;
    private boolean nightMode;
    /**
     * True only when the constructor's mode is 9; it feeds shouldUseCompactMode and picks the mode
     * argument passed to createLoginWebLayout.
     */
    private boolean sdkMode = false;
    private TextView tipText;
    /**
     * Read only in compact mode, by showQrCode: while true the tip text stays visible when the QR
     * area is shown. onComplete clears it, while onQrFailed and onTimeout set it again.
     */
    private boolean keepTipVisible = true;
    /**
     * Receives the web login layout's events. Its handlers share retryView, tipText and
     * loadingView with the dialog, so what is visible depends on the order of these events and of
     * checkbox clicks.
     */
    private IKTLoginCallback loginCallback = new IKTLoginCallback() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onFailed(int code, String msg) {
            KTCallbackHelper.dispatchCallback(this, code, msg);
        }

        @Override
        public void onComplete() {
            // Clearing retryView after hiding it stops the next showQrCode from reloading the
            // page, since showQrCode reloads only while retryView is non-null.
            if (retryView != null) {
                retryView.setVisibility(View.GONE);
                retryView = null;
            }
            // The tip follows the checkbox: hidden when agreed, shown when not, matching what
            // showQrCode and resetToQrCode do.
            if (agreeCheckbox.isSelected()) {
                tipText.setVisibility(View.INVISIBLE);
                setLoadingVisible(activity, true);
            } else {
                tipText.setVisibility(View.VISIBLE);
                setLoadingVisible(activity, false);
            }
            // In compact mode a finished load lets the next showQrCode hide the tip again.
            if (shouldUseCompactMode()) {
                keepTipVisible = false;
            }

            TvLog.info(TAG, "qrcode onPageLoadFinished");
        }

        @Override
        public void onQrFailed(int errorCode, String msg) {
            TvLog.info(TAG, "qrcode onPageLoadFailed,errorCode :" + errorCode + ",msg:" + msg);
            // Handles only the listed error codes or a failed check from either network helper;
            // any other failure is just logged.
            if (-2 == errorCode || -6 == errorCode || errorCode == 20001 ||
                    !NetworkManager.getInstance(AppContext.getContext()).isNetworkConnected() ||
                    !NetworkUtils.isNetAvailable()) {
                retryView = rootView.findViewById(LoginImplIds.RETRY_VIEW);
                // Compact mode always shows both tip and retry and keeps the tip on the next
                // showQrCode. Otherwise retry appears only while the tip is hidden, which in the
                // other handlers means the box is ticked.
                if (shouldUseCompactMode()) {
                    tipText.setVisibility(View.VISIBLE);
                    retryView.setVisibility(View.VISIBLE);
                    keepTipVisible = true;
                } else {
                    if (tipText.getVisibility() != View.VISIBLE) {
                        retryView.setVisibility(View.VISIBLE);
                    }
                }
                DisplayUtils.setViewVisible(loadingView, false);
                // Each failure installs a new listener, replacing the previous one on the same
                // view. A click reloads the page, hiding retry first only in compact mode.
                retryView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventCollector.getInstance().onViewClickedBefore(view);
                        if (null != loginWebLayout) {
                            if (shouldUseCompactMode()) {
                                retryView.setVisibility(View.GONE);
                            }
                            loginWebLayout.reload();
                        }
                        EventCollector.getInstance().onViewClicked(view);
                    }
                });
            }
        }

        @Override
        public void onStateChanged(int state) {
        }

        @Override
        public void onTimeout() {
            // Like onQrFailed but with no error filter and without hiding the loading view. In
            // compact mode only the tip is shown here, and the retry view keeps its current state
            // until a click hides it.
            retryView = rootView.findViewById(LoginImplIds.RETRY_VIEW);
            if (shouldUseCompactMode()) {
                tipText.setVisibility(View.VISIBLE);
            } else {
                if (tipText.getVisibility() != View.VISIBLE) {
                    retryView.setVisibility(View.VISIBLE);
                }
            }
            // Set in both modes, though only compact mode reads it.
            keepTipVisible = true;
            retryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventCollector.getInstance().onViewClickedBefore(view);
                    if (null != loginWebLayout) {
                        retryView.setVisibility(View.GONE);
                        loginWebLayout.reload();
                    }
                    EventCollector.getInstance().onViewClicked(view);
                }
            });
        }

        @Override
        public void onDismiss() {
            // Shows the loading view; onCancel below hides it again.
            DisplayUtils.setViewVisible(loadingView, true);
            TvLog.info(TAG, "qrcode onPageLoadStarted");
        }

        @Override
        public void onCancel() {
            DisplayUtils.setViewVisible(loadingView, false);
            TvLog.info(TAG, " hideLoading");
        }
    };


    public LoginDialog(Activity context, LoginDialogCallback callback, String pageId, int mode) {
        super(context, LoginImplStyles.STYLE_LOGIN_DIALOG);
        // Must be assigned before any shouldUseCompactMode call below, because the layout, width
        // and height all depend on it.
        sdkMode = (9 == mode);
        this.callback = callback;
        Window window = this.getWindow();
        // Compact mode inflates the EX layout; binding and window content then come from this root
        // view.
        int layoutId = shouldUseCompactMode() ? LoginImplLayouts.LAYOUT_PRIVACY_DIALOG_EX : LoginImplLayouts.LAYOUT_PRIVACY_DIALOG;
        rootView = View.inflate(activity, layoutId, null);
        binding = DataBindingUtil.bind(rootView);
        applyOrientation(NightModeHelper.isNightMode(context.getResources().getConfiguration()));
        window.setContentView(rootView);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Compact mode clamps the width with the padding dimension and uses wrap-content height.
        // Otherwise it uses the margin dimension for width and a clamped icon dimension for
        // height.
        int width = com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils.getClampedWidth(context, shouldUseCompactMode() ? LoginImplDimens.DIMEN_LOGIN_PADDING : LoginImplDimens.DIMEN_LOGIN_MARGIN);
        int height = shouldUseCompactMode() ? WindowManager.LayoutParams.WRAP_CONTENT : com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils.getClampedHeight(context, LoginImplDimens.DIMEN_LOGIN_ICON);
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // initViews looks up views inside rootView, so it must follow the inflation above.
        initViews(context, mode);
        VideoReport.setPageId(this, pageId);
        VideoReport.setElementId(rootView, "login_layer");
    }

    // Intentionally left empty.
    private void setLoadingVisible(Activity context, boolean visible) {
    }

    /**
     * Returns the dialog to the not-agreed state. The tip is shown, retry is hidden but keeps its
     * space, and outside compact mode the QR area is hidden while the web layout stays attached
     * for reuse.
     */
    private void resetToQrCode() {
        setLoadingVisible(activity, false);
        tipText.setVisibility(View.VISIBLE);
        if (null != retryView) {
            retryView.setVisibility(View.INVISIBLE);
        }
        if (!shouldUseCompactMode()) {
            qrLayout.setVisibility(View.INVISIBLE);
        }
    }

    private void initAgreeCheckbox(Activity ctx){
        agreeCheckbox = rootView.findViewById(LoginImplIds.AGREE_CHECKBOX);
        agreeCheckbox.setContentDescription(AppContext.getContext().getString(LoginImplStrings.STRING_LOGIN_MESSAGE));
        TextView agreeTv = rootView.findViewById(LoginImplIds.AGREE_TEXT);
        AgreementTextHelper.setAgreementText(agreeTv, true, true, sdkMode);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                // The click toggles rather than sets the box. So the voice intent that calls
                // callOnClick also unticks a box that is already ticked.
                boolean newState = !agreeCheckbox.isSelected();
                updateAgreeState(newState);
                if (newState) {
                    showQrCode();
                } else {
                    resetToQrCode();
                }
                EventCollector.getInstance().onViewClicked(v);
            }
        };
        agreeCheckbox.setOnClickListener(listener);
    }

    private void initMode(int mode) {
        boolean isSdkMode = sdkMode;
    }

    private void initViews(Activity ctx, int mode) {
        qrLayout = (RelativeLayout) rootView.findViewById(LoginImplIds.ROOT_LAYOUT);
        closeLayout = (FrameLayout) rootView.findViewById(LoginImplIds.CLOSE_LAYOUT);
        loadingView = rootView.findViewById(LoginImplIds.LOADING_VIEW);
        footerView = rootView.findViewById(LoginImplIds.FOOTER_VIEW);
        DisplayUtils.setViewVisible(loadingView, false);
        tipText = (TextView) rootView.findViewById(LoginImplIds.TIP_TEXT);

        initAgreeCheckbox(ctx);
        initMode(mode);

        nightMode = NightModeHelper.isNightMode(getContext().getResources().getConfiguration());
        // Setting a listener, even an empty one, makes the layout clickable, so taps on the QR
        // area are consumed there.
        this.qrLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        if (this.closeLayout != null) {
            this.closeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventCollector.getInstance().onViewClickedBefore(v);
                    // The exit voice intent in matchCommand also reaches this handler, through
                    // callOnClick.
                    DialogHelper.dismissDialog(LoginDialog.this);
                    callback.onCancel();
                    EventCollector.getInstance().onViewClicked(v);
                }
            });
        }
    }

    private boolean shouldUseCompactMode() {
        // Both conditions must hold; when the config check is false, sdkMode is not read because
        // && short-circuits.
        return AppConfig.getInstance().isAdBlockEnabled() && sdkMode;
    }

    private void showQrCode() {
        // The web login layout is built on the first call only; later calls reuse it.
        if (!qrCodeCreated) {
            createQrCodeView(activity);
        }
        setLoadingVisible(activity, true);
        qrLayout.setVisibility(View.VISIBLE);
        // The tip stays visible only in compact mode while keepTipVisible is true. For example,
        // after onTimeout sets the flag, the tip remains until onComplete clears it.
        if (!(shouldUseCompactMode() && keepTipVisible)) {
            tipText.setVisibility(View.INVISIBLE);
        }
        // A non-null retryView means a failure or timeout was not yet followed by a completed
        // load, so the page is reloaded.
        if (null != retryView) {
            retryView.setVisibility(View.VISIBLE);
            loginWebLayout.reload();
        }
    }

    /**
     * Both branches store the selected state and the same content description; only the background
     * differs, chosen by compact mode.
     */
    private void updateAgreeState(boolean state) {
        if (state) {
            if (shouldUseCompactMode()) {
                agreeCheckbox.setBackgroundResource(LoginImplResources.BG_AGREE_CHECKED_COMPACT);
            } else {
                agreeCheckbox.setBackgroundResource(LoginImplResources.BG_AGREE_CHECKED);
            }
            agreeCheckbox.setSelected(true);
            agreeCheckbox.setContentDescription(AppContext.getContext().getString(LoginImplStrings.STRING_LOGIN_MESSAGE));
        } else {
            if (shouldUseCompactMode()) {
                agreeCheckbox.setBackgroundResource(LoginImplResources.BG_AGREE_UNCHECKED_COMPACT);
            } else {
                agreeCheckbox.setBackgroundResource(LoginImplResources.BG_AGREE_UNCHECKED);
            }
            agreeCheckbox.setSelected(false);
            agreeCheckbox.setContentDescription(AppContext.getContext().getString(LoginImplStrings.STRING_LOGIN_MESSAGE));
        }
    }

    private void createQrCodeView(Activity ctx) {
        // The same pixel size is passed as width and height, so the login page is square; the
        // fourth argument is 1 in sdkMode and 0 otherwise.
        int size = ctx.getResources().getDimensionPixelSize(LoginImplDimens.DIMEN_LOGIN_HEIGHT);
        loginWebLayout = VideoServiceLocator.getAccountService().createLoginWebLayout(ctx,
                size, size, sdkMode ? 1 : 0, loginCallback);
        qrLayout.addView(loginWebLayout);
        qrCodeCreated = true;
    }

    public void setProgressVisible(boolean visible) {
        DisplayUtils.setViewVisible(loadingView, visible);
    }

    public void applyOrientation(boolean isLandscape) {
        // The flag reaches the layout only when the binding is a LoginLayoutBindingBase; the
        // constructor passes the night-mode result here.
        if (binding instanceof LoginLayoutBindingBase) {
            ((LoginLayoutBindingBase) binding).setData(isLandscape);
        }
    }

    @Override
    public boolean matchCommand(String intent, String json) {
        // The agree intent replays a tap on the checkbox, so it toggles the box and runs the same
        // showQrCode or resetToQrCode path.
        if (TextUtils.equals(intent, "0_agree")) {
            agreeCheckbox.callOnClick();
            return true;
        } else if (TextUtils.equals(intent, "0_@exit")) {
            // When an H5SimpleActivity is on top, the exit intent goes back from that page and
            // leaves the dialog open.
            if (ActivityListManager.getTopActivity() instanceof H5SimpleActivity) {
                ActivityListManager.getTopActivity().onBackPressed();
                return true;
            }
            this.closeLayout.callOnClick();
            return true;
        }
        // Any other intent goes to the agreement links, and the result tells the caller whether it
        // was handled.
        return AgreementTextHelper.handleLinkClick(intent);
    }

    @Override
    public View getContentView() {
        // Returns the footer, not the whole root view, as the content view.
        return footerView;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // After super.dismiss the inherited activity is cleared and the callback gets onDestroy,
        // which LoginDialogController uses to detach from its presenter. The web layout reference
        // is also dropped.
        activity = null;
        callback.onDestroy();
        loginWebLayout = null;
        LoginImplManager.getInstance().onDialogDismiss();
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected void onShown() {
        // Registers a voice scene with the agree intent only once the voice context reports ready.
        if (!VoiceSdkContext.getInstance().isVoiceReady()) {
            return;
        }
        JSONArray visionIntents = new JSONArray();
        visionIntents.put(VoiceSceneUtils.buildVisionIntentJson("0_agree", "", VoiceKeywordSynonyms.synonyms.get("0_agree")));
        String content = VoiceSceneUtils.toSceneContentJson(visionIntents);
        VoiceProxyDelegate.getInstance().enterScene(getTag(), content);
    }

    @Override
    protected void onShowing() {
        // Reports the agree keywords only when voice is both available and enabled.
        if (!VoiceSdkContext.getInstance().isVoiceAvailable() || !VoiceSdkContext.getInstance().isFeatureEnabled()){
            return;
        }
        HashMap<String, String[]> keywords = new HashMap<>();
        keywords.put("0_agree", VoiceKeywordSynonyms.synonyms.get("0_agree"));
        VoiceSdk.reportScene(getTag(), getTag(), keywords);
    }

    @Override
    public void onSceneMapLoaded(HashMap<String, String[]> map) {
        TvLog.debug(TAG, "voice onVoiceQuery");
        // Adds the agree keywords and the agreement link keywords to the map the caller passes in.
        map.put("0_agree", VoiceKeywordSynonyms.synonyms.get("0_agree"));
        AgreementTextHelper.fillLinkMap(map);
    }

    @Override
    public void show() {
        // On a TV activity the window is non-focusable while system UI is hidden, then made
        // focusable again before super.show.
        if (AppConfig.getInstance().isTvActivity(activity)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        // Compact mode loads the QR page before showing, without waiting for the checkbox.
        if (shouldUseCompactMode()) {
            showQrCode();
        }
        if (AppConfig.getInstance().isTvActivity(activity)) {
            UiHelper.hideSystemUi(getWindow().getDecorView());
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        super.show();
        // The manager is told after super.show, pairing with onDialogDismiss in dismiss().
        LoginImplManager.getInstance().onDialogShow();
    }
}
