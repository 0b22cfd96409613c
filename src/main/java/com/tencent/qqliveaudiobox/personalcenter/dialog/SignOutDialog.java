/*
 * First step of a two-step account dialog, offering to go on to account deletion or to cancel.
 * Confirming dismisses this dialog and builds a DeleteAccountDialog for the Activity held in
 * activityRef; cancelling only dismisses. The constructor sizes the window and the base dialog's
 * views, with different sizes when multiple accounts are configured. Voice commands map onto the
 * two buttons through matchCommand, and the voice hooks publish the same two intents. setImmersive
 * passes its flag on to the delete dialog while that dialog is still referenced.
 */
package com.tencent.qqliveaudiobox.personalcenter.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.utils.ViewUtils;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.personalcenter.PersonalCenterIds;
import com.tencent.qqliveaudiobox.personalcenter.StringRes;
import com.tencent.qqliveaudiobox.uicomponent.dialog.DialogHelper;
import com.tencent.qqliveaudiobox.voice.VoiceKeywordSynonyms;
import com.tencent.qqliveaudiobox.voice.vendor.VoiceSceneUtils;
import com.tencent.qqliveaudiobox.voice.voicematch.global.CustomNotifyDialog;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceProxyDelegate;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdkContext;
import com.tencent.qqlivetv.base.utils.AppContext;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONArray;

public class SignOutDialog extends CustomNotifyDialog {

    /**
     * Held weakly so the dialog does not keep the Activity alive; showDeleteAccountDialog checks
     * it before use.
     */
    private WeakReference<Activity> activityRef;
    /**
     * The last delete dialog created, kept so setImmersive can pass its state on;
     * clearDeleteDialog drops it.
     */
    private DeleteAccountDialog deleteAccountDialog;

    /**
     * Wired to the positive button: this dialog is dismissed first, and only then is the delete
     * dialog built and shown.
     */
    View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventCollector.getInstance().onViewClickedBefore(v);
            dismiss();
            showDeleteAccountDialog();
            EventCollector.getInstance().onViewClicked(v);
        }
    };
    View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventCollector.getInstance().onViewClickedBefore(v);
            dismiss();
            EventCollector.getInstance().onViewClicked(v);
        }
    };

    public SignOutDialog(Activity activity) {
        super(activity);
        activityRef = new WeakReference<>(activity);

        setCanceledOnTouchOutside(true);
        setCancelable(true);

        setDismissOnCountdown(true);

        // Starts from 920 x 578 dp and then clamps. A width above the screen width, for example
        // 1380 px on a 1280 px screen, becomes 1280. A height above the activity's content height
        // becomes that height.
        int dialogW = (int) DisplayUtils.dpToPx(AppContext.getContext(), 920f);
        int dialogH = (int) DisplayUtils.dpToPx(AppContext.getContext(), 578f);
        if (dialogW > ViewUtils.getScreenWidth()) {
            dialogW = ViewUtils.getScreenWidth();
        }
        int standardH = DisplayUtils.getContentHeight(activity);
        if (dialogH > standardH) {
            dialogH = standardH;
        }
        // In multi-account mode the height is set to 450 after clamping, so this value is not
        // limited by the content height.
        if (AppConfig.getInstance().isMultiAccount()) {
            dialogH = 450;
        }
        final Window window = getWindow();
        if (window != null) {
            final WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = dialogW;
            attributes.height = dialogH;
            window.setAttributes(attributes);
        }

        // rootView gets the same size as the window, so the content fills it.
        DisplayUtils.setLayoutSize(rootView, dialogW, dialogH);

        // The title height is fixed at 120 dp. The message height depends on the mode: 180 in
        // multi-account mode, where the title layout is set to 100, or 240 dp otherwise.
        DisplayUtils.setLayoutSize(titleText, ViewGroup.LayoutParams.MATCH_PARENT, (int) DisplayUtils.dpToPx(AppContext.getContext(), 120f));
        if (AppConfig.getInstance().isMultiAccount()) {
            DisplayUtils.setMargins(titleText, -100, 10, -100, -100);
            DisplayUtils.setMargins(messageText, -100, 10, -100, -100);
            DisplayUtils.setLayoutSize(findViewById(PersonalCenterIds.notify_title_layout), ViewGroup.LayoutParams.MATCH_PARENT, 100);
            DisplayUtils.setLayoutSize(messageText, ViewGroup.LayoutParams.MATCH_PARENT, 180);
        } else {
            DisplayUtils.setLayoutSize(messageText, ViewGroup.LayoutParams.MATCH_PARENT, (int) DisplayUtils.dpToPx(AppContext.getContext(), 240f));
        }
        titleText.setText(StringRes.sign_out_title);
        messageText.setText(StringRes.sign_out_message);
        messageText.setTextSize(32f);
        messageText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // Both texts have fixed heights, so a scrolling movement method lets longer text scroll
        // inside them.
        titleText.setMovementMethod(ScrollingMovementMethod.getInstance());
        messageText.setMovementMethod(ScrollingMovementMethod.getInstance());

        positiveButton.setText(StringRes.sign_out_confirm);
        negativeButton.setText(StringRes.sign_out_cancel);
        // Content descriptions come from the voice text map, keyed by the same string resource ids
        // as the labels; the cast means a stored value of another type would throw
        // ClassCastException.
        positiveButton.setContentDescription(
                (CharSequence) VoiceProxyDelegate.getInstance().getTextMap().get(StringRes.sign_out_confirm));
        negativeButton.setContentDescription(
                (CharSequence) VoiceProxyDelegate.getInstance().getTextMap().get(StringRes.sign_out_cancel));
        positiveButton.setOnClickListener(confirmClickListener);
        negativeButton.setOnClickListener(cancelClickListener);
    }

    /**
     * If the Activity has been collected, the error is logged and no delete dialog is shown;
     * otherwise a new dialog replaces the stored reference and is shown through DialogHelper.
     */
    private void showDeleteAccountDialog() {
        Activity activity = activityRef != null ? activityRef.get() : null;
        if (activity == null) {
            TvLog.error("SignOutDialog", "activity == null");
            return;
        }
        deleteAccountDialog = new DeleteAccountDialog(activity);
        DialogHelper.showDialog(deleteAccountDialog);
    }

    @Override
    public boolean matchCommand(String command, String value) {
        boolean handled = false;
        // "0_delete_account" acts as confirm, and "0_cancel_delete_account" and the generic
        // "0_@exit" both act as cancel; any other command returns false.
        if (TextUtils.equals(command, "0_delete_account")) {
            positiveButton.callOnClick();
            handled = true;
        } else if (TextUtils.equals(command, "0_cancel_delete_account") || TextUtils.equals(command, "0_@exit")) {
            negativeButton.callOnClick();
            handled = true;
        }
        return handled;
    }

    @Override
    protected String getTag() {
        return "SignOutDialog";
    }

    @Override
    protected void onShown() {
        if (!VoiceSdkContext.getInstance().isVoiceReady()) {
            return;
        }
        // Both intents are registered together, and only once the voice SDK is ready.
        JSONArray scene = new JSONArray();
        scene.put(VoiceSceneUtils.buildVisionIntentJson("0_delete_account", "",
                VoiceKeywordSynonyms.synonyms.get("0_delete_account")));
        scene.put(VoiceSceneUtils.buildVisionIntentJson("0_cancel_delete_account", "",
                VoiceKeywordSynonyms.synonyms.get("0_cancel_delete_account")));
        VoiceProxyDelegate.getInstance().registerScene(getTag(), VoiceSceneUtils.toSceneContentJson(scene));
    }

    @Override
    protected void onShowing() {
        if (!VoiceSdkContext.getInstance().isVoiceAvailable() ||
                !VoiceSdkContext.getInstance().isFeatureEnabled()) {
            return;
        }

        // Reported only when voice is available and the feature is enabled, with the same two keys
        // as the registered scene.
        HashMap<String, String[]> singleMap = new HashMap<>();
        singleMap.put("0_delete_account", VoiceKeywordSynonyms.synonyms.get("0_delete_account"));
        singleMap.put("0_cancel_delete_account", VoiceKeywordSynonyms.synonyms.get("0_cancel_delete_account"));
        com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdk.reportScene(getTag(), getTag(), singleMap);
    }

    @Override
    public void onSceneMapLoaded(HashMap<String, String[]> sceneMap) {
        TvLog.debug("SignOutDialog", "voice onVoiceQuery");
        sceneMap.put("0_delete_account", VoiceKeywordSynonyms.synonyms.get("0_delete_account"));
        sceneMap.put("0_cancel_delete_account", VoiceKeywordSynonyms.synonyms.get("0_cancel_delete_account"));
    }

    @Override
    public void setImmersive(boolean immersive) {
        super.setImmersive(immersive);
        // The base class handles this dialog; the delete dialog, if it is still referenced, gets
        // the same flag through applyLoginState.
        if (deleteAccountDialog != null) {
            deleteAccountDialog.applyLoginState(immersive);
        }
    }

    /**
     * Drops the reference, so setImmersive no longer reaches that dialog.
     */
    public void clearDeleteDialog() {
        deleteAccountDialog = null;
    }
}
