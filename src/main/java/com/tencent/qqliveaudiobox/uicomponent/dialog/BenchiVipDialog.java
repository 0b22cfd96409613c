/*
 * Dialog for one VIP gift flow. The user taps a login button. If an account login is still needed,
 * QR-code login panels appear; otherwise the VIP panel with the claim button appears. The QR login
 * view is created lazily on the first tap of the QR switch, and its callbacks update the status
 * text and loading view. A login listener registered in show and removed in dismiss moves the
 * dialog to the VIP panel once login succeeds. The claim button sends a network request guarded by
 * a volatile in-flight flag. A successful claim sets the static SharedCounter.count to 2, which
 * greys the button in this and any later instance.
 */
package com.tencent.qqliveaudiobox.uicomponent.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DecodeFormat;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.basicapi.toast.ToastHelper;
import com.tencent.qqliveaudiobox.basicapi.utils.ScreenUtils;
import com.tencent.qqliveaudiobox.business_network.NetworkServiceHolder;
import com.tencent.qqliveaudiobox.login.LoginProvider;
import com.tencent.qqliveaudiobox.login.interfaces.LoginListener;
import com.tencent.qqliveaudiobox.uicomponent.DimenRes;
import com.tencent.qqliveaudiobox.uicomponent.DrawableRes;
import com.tencent.qqliveaudiobox.uicomponent.IdRes;
import com.tencent.qqliveaudiobox.uicomponent.LayoutIds;
import com.tencent.qqliveaudiobox.uicomponent.ResIds;
import com.tencent.qqliveaudiobox.uicomponent.StringRes;
import com.tencent.qqliveaudiobox.uicomponent.customview.CircleImageView;
import com.tencent.qqliveaudiobox.uicomponent.glide.CustomRequestOptions;
import com.tencent.qqliveaudiobox.uicomponent.glide.GlideImageLoader;
import com.tencent.qqliveaudiobox.uicomponent.utils.AgreementTextHelper;
import com.tencent.qqliveaudiobox.uicomponent.utils.SharedCounter;
import com.tencent.qqlivetv.base.net.NetworkManager;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.qqlivetv.dataparse.UrlConstants;
import com.tencent.qqlivetv.dataparse.bean.other.VipGiftInfo;
import com.tencent.qqlivetv.dataparse.request.BenchiVipGiftRequest;
import com.tencent.qqlivetv.dataparse.service.DataParseServiceHelper;
import com.tencent.qqlivetv.dataparse.utils.RequestParamUtils;
import com.tencent.qqlivetv.modules.ott.network.TVNetError;
import com.tencent.qqlivetv.modules.ott.network.TVResponse;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.smartscreen.video.api.IKTLoginCallback;
import com.tencent.smartscreen.video.api.KTAccountInfo;
import com.tencent.smartscreen.video.api.KTCallbackHelper;
import com.tencent.smartscreen.video.api.VideoServiceLocator;
import com.tencent.smartscreen.video.login.LoginWebLayout;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class BenchiVipDialog extends BaseDialog {
    private static final String TAG = "BenchiVipDialog";
    /**
     * The inflated layout; the QR callbacks look views up through it by id.
     */
    private View rootView;
    private TVLoadingView loadingView;
    private ImageView backgroundView;
    private FrameLayout closeLayout;
    private CircleImageView avatarView;
    private TextView nicknameView;
    private TextView hintView;
    /**
     * Holds the error_tip view until the QR page finishes loading, after which onComplete nulls
     * it. Later uses therefore check for null.
     */
    private TextView statusView;
    private TextView loginButton;
    private TextView actionButton;
    private RelativeLayout qrContainer;
    private RelativeLayout tipPanel;
    private RelativeLayout accountPanel;
    private RelativeLayout vipPanel;
    private RelativeLayout qrPanel;
    private LoginWebLayout loginWebLayout;
    /**
     * Makes the QR switch build and attach the login web layout only on its first tap.
     */
    private boolean qrCodeAdded;
    /**
     * True from the claim tap until either response callback runs. It is volatile, so the click
     * handler reads the value the network callbacks last wrote.
     */
    private volatile boolean requesting;

    /**
     * Login callbacks for the QR web layout. They hold the dialog weakly, and each callback that
     * touches the dialog returns at once if it has been collected.
     */
    private static class QrCodeListener implements IKTLoginCallback {

        private WeakReference<BenchiVipDialog> dialogRef;

        public QrCodeListener(BenchiVipDialog dialog) {
            this.dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void onQrFailed(int error, String msg) {
            if (dialogRef == null || dialogRef.get() == null) {
                return;
            }
            TvLog.info(TAG, "qr code onPageLoadFailed,errorCode :" + error + ",msg:" + msg);
            // A reload prompt is shown only when the device is offline; otherwise the failure is
            // only logged.
            if (!NetworkManager.getInstance(AppContext.getContext()).isNetworkConnected()) {
                // Looks error_tip up by id instead of using statusView, because onComplete may
                // already have nulled that field.
                TextView reloadView = dialogRef.get().rootView.findViewById(IdRes.error_tip);
                reloadView.setText(reloadView.getContext().getString(StringRes.no_network_tip));
                reloadView.setVisibility(View.VISIBLE);
                reloadView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventCollector.getInstance().onViewClickedBefore(v);
                        if (dialogRef.get().loginWebLayout != null) {
                            dialogRef.get().loginWebLayout.reload();
                        }
                        EventCollector.getInstance().onViewClicked(v);
                    }
                });
            }
        }

        @Override
        public void onTimeout() {
            if (dialogRef == null || dialogRef.get() == null) {
                return;
            }
            TvLog.info(TAG, "onQrCodeInvalid");
            // Unlike onQrFailed, a timeout shows the reload prompt whatever the network state.
            TextView reloadView = dialogRef.get().rootView.findViewById(IdRes.error_tip);
            reloadView.setText(StringRes.qr_code_invalid);
            reloadView.setVisibility(View.VISIBLE);
            reloadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventCollector.getInstance().onViewClickedBefore(v);
                    if (dialogRef.get().loginWebLayout != null) {
                        dialogRef.get().loginWebLayout.reload();
                    }
                    EventCollector.getInstance().onViewClicked(v);
                }
            });
        }

        @Override
        public void onStateChanged(int state) {

        }

        @Override
        public void onComplete() {
            if (dialogRef == null || dialogRef.get() == null) {
                return;
            }
            if (dialogRef.get().statusView != null) {
                dialogRef.get().statusView.setVisibility(View.GONE);
                // Nulling the field makes the QR switch skip its status-text updates from now on,
                // since those are guarded by null checks.
                dialogRef.get().statusView = null;
            }
            DisplayUtils.setViewVisible(dialogRef.get().loadingView, false);
            TvLog.info(TAG, "qr code onPageLoadFinished");
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onSuccess() {

        }

        @Override
        public void onFailed(int errorCode, String message) {
            // Forwards the failure to KTCallbackHelper together with this callback.
            KTCallbackHelper.dispatchCallback(this, errorCode, message);
        }

        @Override
        public void onDismiss() {

        }
    }

    /**
     * Created in the constructor before the views are bound, so addQrCode can pass it to the login
     * layout.
     */
    private QrCodeListener qrCallback;
    /**
     * A successful login hides the QR login panels, shows the VIP panel and reloads the avatar and
     * nickname.
     */
    private final LoginListener loginListener = new LoginListener() {
        @Override
        public void onLoginFinish(final boolean success, final KTAccountInfo info) {
            if (!success) {
                return;
            }
            // Same end state as tapping login while already logged in: login panels hidden, VIP
            // panel and claim button shown.
            accountPanel.setVisibility(View.GONE);
            qrPanel.setVisibility(View.GONE);
            vipPanel.setVisibility(View.VISIBLE);
            actionButton.setVisibility(View.VISIBLE);
            updateLoginInfo();
        }
    };

    public BenchiVipDialog(Activity context) {
        super(context, ResIds.transparentDialogTheme);
        Window window = getWindow();
        rootView = View.inflate(context, LayoutIds.dialog_benchi_vip, null);
        window.setContentView(rootView);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Only the width depends on screen size; the height always comes from one dimension, and
        // the window is centred.
        if (ScreenUtils.isSmallScreen()) {
            lp.width = context.getResources().getDimensionPixelSize(DimenRes.benchi_dialog_width_small);
        } else {
            lp.width = context.getResources().getDimensionPixelSize(DimenRes.benchi_dialog_width);
        }
        lp.height = context.getResources().getDimensionPixelSize(DimenRes.benchi_dialog_height);
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // Created before findViews and bindClickListeners, since the switch handler's addQrCode
        // reads qrCallback.
        qrCallback = new QrCodeListener(this);
        findViews(context);
        bindClickListeners(context);
    }


    private void findViews(Activity context) {
        backgroundView = rootView.findViewById(IdRes.background);
        closeLayout = rootView.findViewById(IdRes.close_vip);
        avatarView = rootView.findViewById(IdRes.user_avatar);
        qrContainer = rootView.findViewById(IdRes.qr_container);
        nicknameView = rootView.findViewById(IdRes.user_nickname);
        loadingView = rootView.findViewById(IdRes.loading_view);
        hintView = rootView.findViewById(IdRes.bottom_hint);
        statusView = rootView.findViewById(IdRes.error_tip);
        loginButton = rootView.findViewById(IdRes.login_in_qq);
        actionButton = rootView.findViewById(IdRes.action_get_vip);
        tipPanel = rootView.findViewById(IdRes.tip_panel);
        accountPanel = rootView.findViewById(IdRes.account_panel);
        vipPanel = rootView.findViewById(IdRes.vip_panel);
        qrPanel = rootView.findViewById(IdRes.qr_panel);
        // SharedCounter.count is read through the class, so a gift claimed earlier leaves the
        // claim button grey and relabelled from the start.
        if (SharedCounter.count == 2) {
            actionButton.setText(context.getResources().getString(StringRes.benchi_unclickable_vip));
            actionButton.setBackgroundResource(DrawableRes.benchi_action_bg_grey);
        }
    }

    private void bindClickListeners(final Activity context) {
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                tipPanel.setVisibility(View.GONE);
                // Needing a login switches to the second background and shows the account and QR
                // panels. Otherwise the VIP panel is shown directly and the avatar and nickname
                // are loaded.
                if (VideoServiceLocator.getAccountService().needLogin()) {
                    backgroundView.setBackgroundResource(DrawableRes.ic_benchi_background_v2);
                    accountPanel.setVisibility(View.VISIBLE);
                    qrPanel.setVisibility(View.VISIBLE);
                } else {
                    vipPanel.setVisibility(View.VISIBLE);
                    actionButton.setVisibility(View.VISIBLE);
                    updateLoginInfo();
                }
                EventCollector.getInstance().onViewClicked(v);
            }
        });
        final View switchLayout = rootView.findViewById(IdRes.qr_select);
        TextView agreementView = rootView.findViewById(IdRes.agreement);
        AgreementTextHelper.setAgreementText(agreementView, false, false, false);
        switchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                // The first tap creates the QR login view, even when that same tap then hides the
                // QR container.
                if (!qrCodeAdded) {
                    addQrCode(context);
                }
                // The hint's visibility acts as the toggle state. A visible hint means the QR code
                // is hidden, so this tap shows the QR code and sets the checked icon.
                if (hintView.getVisibility() == View.VISIBLE) {
                    switchLayout.setBackgroundResource(DrawableRes.ic_checked);
                    hintView.setVisibility(View.INVISIBLE);
                    qrContainer.setVisibility(View.VISIBLE);
                    if (null != statusView) {
                        // The no-network text is shown at once. When the device is online the page
                        // is reloaded, and onComplete hides the text once loading finishes.
                        statusView.setText(getContext().getString(StringRes.no_network_tip));
                        statusView.setVisibility(View.VISIBLE);
                        if (NetworkManager.getInstance(context).isNetworkConnected()) {
                            loginWebLayout.reload();
                        }
                    }
                } else {
                    switchLayout.setBackgroundResource(DrawableRes.ic_unchecked);
                    hintView.setVisibility(View.VISIBLE);
                    if (null != statusView) {
                        statusView.setVisibility(View.INVISIBLE);
                    }
                    qrContainer.setVisibility(View.INVISIBLE);
                }
                EventCollector.getInstance().onViewClicked(v);
            }
        });

        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                DialogHelper.dismissDialog(BenchiVipDialog.this);
                EventCollector.getInstance().onViewClicked(v);
            }
        });

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                // Checks run in order: offline, gift already claimed (count == 2), then a request
                // in flight. Only when all three pass is the flag set and the request sent.
                if (!NetworkManager.getInstance(AppContext.getContext()).isNetworkConnected()) {
                    ToastHelper.showLongToast(AppContext.getContext(), context.getResources().getString(StringRes.no_network));
                } else if (SharedCounter.count == 2) {
                    ToastHelper.showLongToast(AppContext.getContext(), context.getResources().getString(StringRes.exceed_vip_limit));
                } else if (requesting) {
                    ToastHelper.showLongToast(AppContext.getContext(), context.getResources().getString(StringRes.vip_requesting));
                } else {
                    // Set before sending, so a second tap while the request is in flight gets the
                    // "requesting" toast instead of a duplicate request.
                    requesting = true;
                    requestVipGift(context);
                }
                EventCollector.getInstance().onViewClicked(v);
            }
        });
    }

    @Override
    public void show() {
        // Registered before showing, so a login that finishes while the dialog is visible reaches
        // loginListener.
        LoginProvider.getDelegate().registerListener(loginListener);
        super.show();
    }

    @Override
    public void dismiss() {
        // Unregistered and the account refreshed before BaseDialog.dismiss. Both steps still
        // happen when the base dismiss returns early because the activity is gone.
        LoginProvider.getDelegate().unregisterListener(loginListener);
        VideoServiceLocator.getAccountService().refreshAccount();
        super.dismiss();
    }

    private void updateLoginInfo() {
        // Restores the first background, undoing the second one set when the QR login panels were
        // shown.
        backgroundView.setBackgroundResource(DrawableRes.ic_benchi_background);
        KTAccountInfo accountInfo = VideoServiceLocator.getAccountService().getAccount();
        if (accountInfo != null) {
            CustomRequestOptions options = new CustomRequestOptions();
            // The avatar is decoded as RGB_565 and centre-cropped into the circular view.
            options.format(DecodeFormat.PREFER_RGB_565);
            GlideImageLoader.loadImage(avatarView, accountInfo.avatar, options, ImageView.ScaleType.CENTER_CROP);
            nicknameView.setText(accountInfo.nickname);
        } else {
            TvLog.error(TAG, "updateLoginInfo but account is null");
        }
    }

    private void addQrCode(Activity context) {
        // A 230 dp square converted to pixels and truncated to int; at a density of 2.0 this gives
        // 460 px for both width and height.
        int defaultWidth = (int) ScreenUtils.dpToPx(context, 230.0F);
        loginWebLayout = VideoServiceLocator.getAccountService().createLoginLayout(context, defaultWidth, defaultWidth, 0, qrCallback);
        qrContainer.addView(loginWebLayout);
        qrCodeAdded = true;
    }

    private void requestVipGift(final Activity context) {
        JSONObject jo = RequestParamUtils.getRequestParams();
        // The URL is the gift CGI prefix followed by the config provider's suffix, and the body
        // comes from the shared request parameters.
        BenchiVipGiftRequest request = new BenchiVipGiftRequest(UrlConstants.CGIPrefix.URL_BENCHI_VIP_GIFT
                + VideoServiceLocator.getConfigProvider().getUrlSuffix(),
                jo, new TVResponse.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response, boolean isFromCache) {
                TvLog.info(TAG, "BenchiVipGiftRequest response:" + response);
                VipGiftInfo vipGiftInfo = DataParseServiceHelper.getDataSoucesService().parseVipGiftResultFromJson(response.toString());
                // Success requires a parsed result whose ret equals 0. Anything else, including a
                // null parse, takes the failure branch.
                if (vipGiftInfo != null && vipGiftInfo.getResult() != null && vipGiftInfo.getResult().getRet() == 0) {
                    // Marks the gift as claimed for the whole process, which blocks further claim
                    // taps and greys the button in new dialogs.
                    SharedCounter.count = 2;
                    VideoServiceLocator.getAccountService().refreshAccount();
                    actionButton.setText(context.getResources().getString(StringRes.benchi_unclickable_vip));
                    actionButton.setBackgroundResource(DrawableRes.benchi_action_bg_grey);
                    ToastHelper.showLongToast(AppContext.getContext(), context.getResources().getString(StringRes.vip_gift_success));
                } else {
                    actionButton.setText(context.getResources().getString(StringRes.benchi_get_vip));
                    String ret = context.getResources().getString(StringRes.vip_gift_fail);
                    // Toast text falls back in order: the result's own message, then the gift-ret
                    // prefix plus the top-level message, then the generic failure string.
                    if (vipGiftInfo != null && vipGiftInfo.getResult() != null && !TextUtils.isEmpty(vipGiftInfo.getResult().getMsg())) {
                        ret = vipGiftInfo.getResult().getMsg();
                    } else if (vipGiftInfo != null && !TextUtils.isEmpty(vipGiftInfo.getMsg())) {
                        ret = context.getResources().getString(StringRes.vip_gift_ret) + vipGiftInfo.getMsg();
                    }
                    ToastHelper.showLongToast(AppContext.getContext(), ret);
                }
                // Cleared on every response, success or failure, so the button can be tapped
                // again; onErrorResponse clears it too.
                requesting = false;
            }
        }, new TVResponse.ErrorListener() {
            @Override
            public void onErrorResponse(TVNetError error) {
                actionButton.setText(context.getResources().getString(StringRes.benchi_get_vip));
                TvLog.error(TAG, "error:" + error);
                ToastHelper.showLongToast(AppContext.getContext(), context.getResources().getString(StringRes.vip_gift_fail));
                requesting = false;
            }
        });
        NetworkServiceHolder.getNetworkService().get(request);
        // Shows the loading label once the request has been handed to the network service; both
        // callbacks replace it with another label.
        actionButton.setText(context.getResources().getString(StringRes.vip_gift_loading));
    }
}
