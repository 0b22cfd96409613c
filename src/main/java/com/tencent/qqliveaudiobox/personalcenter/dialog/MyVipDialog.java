/*
 * VIP purchase dialog that shows a payment QR code in a fixed-size, centred window. The
 * constructor inflates and binds the layout and sizes the window. initViews then decides when the
 * QR is created: at once when an account exists, otherwise on the first tap of an agreement
 * toggle. The pay layout reports its page and QR state through pageListener, which shows or hides
 * the loading view and a reload prompt that the toggle logic also reads. Voice commands go through
 * matchCommand, and the voice hooks publish an "0_agree" intent plus the agreement links; a
 * subscribed event also dismisses the dialog.
 */
package com.tencent.qqliveaudiobox.personalcenter.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.modules.baseinjector.BaseInjector;
import com.tencent.qqlive.utils.ViewUtils;
import com.tencent.qqliveaudiobox.basicapi.NightModeHelper;
import com.tencent.qqliveaudiobox.basicapi.net.NetworkUtils;
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.login.LoginProvider;
import com.tencent.qqliveaudiobox.loginimpl.LoginImplResources;
import com.tencent.qqliveaudiobox.loginimpl.LoginImplIds;
import com.tencent.qqliveaudiobox.loginimpl.LoginImplStrings;
import com.tencent.qqliveaudiobox.personalcenter.PersonalCenterIds;
import com.tencent.qqliveaudiobox.personalcenter.LayoutRes;
import com.tencent.qqliveaudiobox.personalcenter.StringRes;
import com.tencent.qqliveaudiobox.personalcenter.PersonalCenterDimens;
import com.tencent.qqliveaudiobox.personalcenter.databinding.ListPanelBinding;
import com.tencent.qqliveaudiobox.uicomponent.activity.ActivityListManager;
import com.tencent.qqliveaudiobox.uicomponent.activity.H5SimpleActivity;
import com.tencent.qqliveaudiobox.uicomponent.dialog.DialogHelper;
import com.tencent.qqliveaudiobox.uicomponent.event.VoiceCloseVipDialogEvent;
import com.tencent.qqliveaudiobox.uicomponent.utils.AgreementTextHelper;
import com.tencent.qqliveaudiobox.voice.VoiceKeywordSynonyms;
import com.tencent.qqliveaudiobox.voice.vendor.VoiceSceneUtils;
import com.tencent.qqliveaudiobox.voice.voicematch.global.CustomCommonDialog;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceProxyDelegate;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdkContext;
import com.tencent.qqlivetv.base.net.NetworkManager;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;
import com.tencent.smartscreen.video.account.pay.PayLayout;
import com.tencent.smartscreen.video.account.AccountManager;
import com.tencent.smartscreen.video.api.KTCallbackHelper;
import com.tencent.smartscreen.video.api.IKTLoginCallback;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;

/**
 * 开通vip的dialog
 */
public class MyVipDialog extends CustomCommonDialog {

    private RelativeLayout qrContainer;
    private TVLoadingView loadingView;
    private FrameLayout closeContainer;
    /**
     * Non-null only from a QR failure while offline until the next onComplete with network; the
     * toggle checks it to decide whether to show the prompt and trigger a reload.
     */
    private TextView reloadView;
    private View toggleView;
    private View rootView;
    private View anchorView;
    private PayLayout qrCodeView;
    /**
     * Set by loadQrCode so the pay layout is created and added to qrContainer at most once,
     * however often the toggle is tapped.
     */
    private boolean qrLoaded = false;
    /**
     * Passed to createPayLayout; its callbacks drive the loading view and the reload prompt, and
     * several of them are left empty.
     */
    private IKTLoginCallback pageListener = new IKTLoginCallback() {
        @Override
        public void onTimeout() {
        }

        @Override
        public void onQrFailed(int errno, String errMsg) {
            // Only an offline failure gets a reload prompt; a failure while the network is up
            // leaves the views unchanged. Tapping the prompt reloads the existing pay layout
            // instead of creating a new one.
            if (!NetworkUtils.isNetAvailable()) {
                reloadView = (TextView) findViewById(PersonalCenterIds.vip_reload_text);
                reloadView.setVisibility(View.VISIBLE);
                reloadView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventCollector.getInstance().onViewClickedBefore(view);
                        if (qrCodeView != null) {
                            qrCodeView.reload();
                        }
                        EventCollector.getInstance().onViewClicked(view);
                    }
                });
            }
        }

        @Override
        public void onFailed(int errno, String errMsg) {
            // Other failures are handed to the shared callback helper with their error code and
            // message.
            KTCallbackHelper.dispatchCallback(this, errno, errMsg);
        }

        @Override
        public void onCancel() {
            // onDismiss shows the loading view and onCancel hides it, so in this listener the two
            // act as the start and the end of page loading, as their log lines record.
            ViewUtils.setViewVisible(loadingView, false);
            TvLog.info("MyVipDialog", " hideLoading");
        }

        @Override
        public void onStateChanged(int newState) {
        }

        @Override
        public void onDismiss() {
            ViewUtils.setViewVisible(loadingView, true);
            TvLog.info("MyVipDialog", "qrcode onPageLoadStarted");
        }

        @Override
        public void onComplete() {
            TvLog.info("MyVipDialog", "qrcode onPageLoadFinished");
            // The prompt is cleared only once the network is back; nulling the field also tells
            // the toggle there is no pending reload to show.
            if (NetworkUtils.isNetAvailable()) {
                if (reloadView != null) {
                    reloadView.setVisibility(View.GONE);
                    reloadView = null;
                }
            }
        }

        @Override
        public void onSuccess() {
        }
    };

    /**
     * dismissListener may be null, in which case no dismiss listener is set.
     */
    public MyVipDialog(Activity activity, DialogInterface.OnDismissListener dismissListener) {
        super(activity, LoginImplStrings.STRING_LOGIN_MESSAGE);
        Window window = getWindow();
        rootView = View.inflate(activity, LayoutRes.dialog_my_vip, null);
        // The binding's night-mode flag is set before the views are wired, based on the Activity's
        // current configuration.
        binding = DataBindingUtil.bind(rootView);
        setBindingMode(NightModeHelper.isNightMode(activity.getResources().getConfiguration()));
        if (window != null) {
            window.setContentView(rootView);
            WindowManager.LayoutParams attributes = window.getAttributes();
            // Width and height come from dimension resources clamped to the activity. Without an
            // account the agreement variant of the height is used, matching the agreement row that
            // initViews shows in that case.
            int width = DisplayUtils.getClampedWidth(activity, PersonalCenterDimens.vip_dialog_width);
            int height = DisplayUtils.getClampedHeight(activity, !AccountManager.getInstance().hasAccount()
                    ? PersonalCenterDimens.vip_dialog_height_agreement : PersonalCenterDimens.vip_dialog_height);
            attributes.width = width;
            attributes.height = height;
            attributes.gravity = Gravity.CENTER;
            window.setAttributes(attributes);
        }
        // initViews looks its views up in rootView, so it needs the inflation above; with an
        // account it also creates the QR at once.
        initViews(activity);
        setCanceledOnTouchOutside(true);
        if (dismissListener != null) {
            setOnDismissListener(dismissListener);
        }
        // anchorView is what getContentView hands to the base class: the inner content area rather
        // than the whole root.
        anchorView = rootView.findViewById(PersonalCenterIds.vip_content);
    }

    /**
     * Builds a square pay layout whose side is vip_qr_size in pixels, hooks pageListener to it,
     * adds it to qrContainer and marks it loaded. Callers check qrLoaded first; a second call
     * would add a second layout.
     */
    private void loadQrCode(Activity activity) {
        int qrCodeDimens = activity.getResources().getDimensionPixelSize(PersonalCenterDimens.vip_qr_size);
        qrCodeView = LoginProvider.getDelegate().createPayLayout(activity, qrCodeDimens, qrCodeDimens, 200,
                pageListener, "", "", "");
        qrContainer.addView(qrCodeView);
        qrLoaded = true;
    }


    private void initViews(Activity activity) {
        qrContainer = (RelativeLayout) rootView.findViewById(PersonalCenterIds.vip_qr_container);
        loadingView = (TVLoadingView) rootView.findViewById(PersonalCenterIds.vip_loading);
        // The spinner starts hidden; pageListener shows it later.
        ViewUtils.setViewVisible(loadingView, false);
        closeContainer = (FrameLayout) rootView.findViewById(LoginImplIds.close_layout);
        closeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                // Closing goes through DialogHelper rather than calling dismiss directly; the
                // voice exit command reuses this path by clicking the container.
                DialogHelper.dismissDialog(MyVipDialog.this);
                EventCollector.getInstance().onViewClicked(v);
            }
        });
        toggleView = rootView.findViewById(PersonalCenterIds.vip_agree_toggle);
        // The content description starts as unchecked, matching the toggle's initial state for
        // accessibility readers.
        toggleView.setContentDescription(AppContext.getContext().getString(StringRes.vip_agree_unchecked_desc));

        TextView tipText = (TextView) rootView.findViewById(PersonalCenterIds.vip_tip_text);
        TextView agreementText = (TextView) rootView.findViewById(PersonalCenterIds.vip_agreement_text);
        // Without an account the user must accept the agreement before the QR is shown, so the
        // toggle controls both the consent state and the QR's visibility.
        if (!AccountManager.getInstance().hasAccount()) {
            rootView.findViewById(PersonalCenterIds.vip_agreement_layout).setVisibility(View.VISIBLE);
            AgreementTextHelper.setAgreementText(agreementText, true, true, false);

            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventCollector.getInstance().onViewClickedBefore(v);
                    // Creating the QR before the branch guarantees qrCodeView is non-null when
                    // reload is called below.
                    if (!qrLoaded) {
                        loadQrCode(activity);
                    }
                    // tipText visibility serves as the toggle state: visible means not yet agreed.
                    // Agreeing hides the tip, shows the QR container and shows any pending reload
                    // prompt again.
                    if (tipText.getVisibility() == View.VISIBLE) {
                        toggleView.setBackgroundResource(LoginImplResources.agree_checked_bg);
                        toggleView.setContentDescription(
                                AppContext.getContext().getString(StringRes.vip_agree_checked_desc));
                        tipText.setVisibility(View.INVISIBLE);
                        qrContainer.setVisibility(View.VISIBLE);
                        if (reloadView != null) {
                            reloadView.setVisibility(View.VISIBLE);
                            //如果网络连接状态，后台刷新二维码
                            if (NetworkManager.getInstance(BaseInjector.getContext()).isNetworkConnected()) {
                                qrCodeView.reload();
                            }
                        }
                    } else {
                        // Un-agreeing brings the tip back and hides any reload prompt; the QR
                        // layout itself is kept, so a later agree does not create it again.
                        toggleView.setBackgroundResource(LoginImplResources.agree_unchecked_bg);
                        toggleView.setContentDescription(
                                AppContext.getContext().getString(StringRes.vip_agree_unchecked_desc));
                        tipText.setVisibility(View.VISIBLE);
                        if (reloadView != null) {
                            reloadView.setVisibility(View.INVISIBLE);
                        }
                    }
                    EventCollector.getInstance().onViewClicked(v);
                }
            };
            toggleView.setOnClickListener(clickListener);
        } else {
            // With an account no consent is asked: the tip and the agreement row are hidden and
            // the QR is created now.
            tipText.setVisibility(View.INVISIBLE);
            qrContainer.setVisibility(View.VISIBLE);
            rootView.findViewById(PersonalCenterIds.vip_agreement_layout).setVisibility(View.GONE);
            loadQrCode(activity);
        }
    }

    @Override
    public boolean matchCommand(String command, String value) {
        boolean handled = false;
        // "0_agree" flips the toggle just as a tap does, so saying it twice agrees and then
        // un-agrees.
        if (TextUtils.equals(command, "0_agree")) {
            toggleView.callOnClick();
            handled = true;
        } else if (TextUtils.equals(command, "0_@exit")) {
            // If an H5SimpleActivity is on top, exit backs out of that page and leaves the dialog
            // open; otherwise it closes the dialog through the close button's listener.
            if (ActivityListManager.getTopActivity() instanceof H5SimpleActivity) {
                ActivityListManager.getTopActivity().onBackPressed();
            } else {
                closeContainer.callOnClick();
            }
            handled = true;
        } else {
            // Any other command is offered to the agreement link handler, and its result becomes
            // the return value.
            handled = AgreementTextHelper.handleLinkClick(command);
        }
        return handled;
    }

    @Override
    public View getContentView() {
        return anchorView;
    }

    @Override
    protected String getTag() {
        return "MyVipDialog";
    }

    @Override
    protected void onShown() {
        if (!VoiceSdkContext.getInstance().isVoiceReady()) {
            return;
        }
        // One visual intent, "0_agree", with its synonyms; registered only once the voice SDK is
        // ready.
        JSONArray scene = new JSONArray();
        scene.put(VoiceSceneUtils.buildVisionIntentJson("0_agree", "",
                VoiceKeywordSynonyms.synonyms.get("0_agree")));
        VoiceProxyDelegate.getInstance().registerScene(getTag(), VoiceSceneUtils.toSceneContentJson(scene));
    }

    @Override
    protected void onShowing() {
        if (!VoiceSdkContext.getInstance().isVoiceAvailable() ||
                !VoiceSdkContext.getInstance().isFeatureEnabled()) {
            return;
        }

        // Reported only when voice is available and the feature is on, with the same single key as
        // the registered scene.
        HashMap<String, String[]> singleMap = new HashMap<>();
        singleMap.put("0_agree", VoiceKeywordSynonyms.synonyms.get("0_agree"));
        com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdk.reportScene(getTag(), getTag(), singleMap);
    }

    @Override
    public void onSceneMapLoaded(HashMap<String, String[]> sceneMap) {
        TvLog.debug("MyVipDialog", "voice onVoiceQuery");
        sceneMap.put("0_agree", VoiceKeywordSynonyms.synonyms.get("0_agree"));
        // Agreement link entries are added next to "0_agree"; matchCommand sends such commands
        // back through handleLinkClick.
        AgreementTextHelper.fillLinkMap(sceneMap);
    }

    /**
     * EventBus handler: when the dialog is subscribed, posting a VoiceCloseVipDialogEvent
     * dismisses it.
     */
    @Subscribe
    public void onVoiceCloseVipDialogEvent(VoiceCloseVipDialogEvent voiceCloseVipDialog) {
        dismiss();
    }

    /**
     * Copies the night-mode value into the binding's selected flag, but only when the binding is a
     * ListPanelBinding; any other binding is left unchanged.
     */
    public void setBindingMode(boolean nightMode) {
        if (binding instanceof ListPanelBinding) {
            ((ListPanelBinding) binding).setSelected(nightMode);
        }
    }
}
