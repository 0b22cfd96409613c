/*
 * Asks the user to confirm deleting a feed item: the caller's listener runs on the negative
 * button, while the positive button only dismisses. When AppConfig reports isGdprRequired, both
 * button fields are re-pointed at views found by the confirm_dialog ids before any text, color or
 * listener is applied. Button text colors follow night mode at construction and the immersive flag
 * afterwards. Voice commands are matched by button text or by fixed ids, and the "0_agree_delete"
 * keyword is published to the voice scene.
 */
package com.tencent.qqliveaudiobox.personalcenter.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.NightModeHelper;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.personalcenter.ColorRes;
import com.tencent.qqliveaudiobox.personalcenter.PersonalCenterIds;
import com.tencent.qqliveaudiobox.personalcenter.StringRes;
import com.tencent.qqliveaudiobox.voice.VoiceKeywordSynonyms;
import com.tencent.qqliveaudiobox.voice.vendor.VoiceSceneUtils;
import com.tencent.qqliveaudiobox.voice.voicematch.global.CustomNotifyDialog;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceProxyDelegate;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdk;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdkContext;
import com.tencent.qqlivetv.base.utils.AppContext;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONArray;

public class FeedConfirmDeleteDialog extends CustomNotifyDialog {

    /**
     * A weak reference does not keep the activity from being garbage collected.
     */
    private WeakReference<Activity> activityRef;

    public FeedConfirmDeleteDialog(Activity activity, View.OnClickListener listener) {
        super(activity);

        activityRef = new WeakReference<>(activity);

        if (AppConfig.getInstance().isGdprRequired()) {
            // This must happen before the setText and listener calls below; otherwise those would
            // go to the base class's buttons.
            positiveButton = findViewById(PersonalCenterIds.confirm_dialog_positive);
            negativeButton = findViewById(PersonalCenterIds.confirm_dialog_negative);
        }

        titleText.setVisibility(View.GONE);

        messageText.setText(StringRes.feed_delete_message);
        // The positive button only closes the dialog and the negative one deletes, so each is labelled so.
        positiveButton.setText(StringRes.delete_cancel);
        negativeButton.setText(StringRes.delete);

        // Night mode picks the color pair at construction; setImmersive calls the same method
        // again later.
        updateButtonColors(NightModeHelper.isNightMode(activity.getResources().getConfiguration()));

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                dismiss();
                EventCollector.getInstance().onViewClicked(v);
            }
        });
        // The caller's listener runs without the EventCollector calls or the dismiss that the
        // positive button uses, so closing after a delete is up to that listener.
        negativeButton.setOnClickListener(listener);
    }

    private void updateButtonColors(boolean night) {
        // The null checks cover the GDPR branch, where findViewById returns null if an id is not
        // found.
        if (positiveButton != null) {
            // Colors are read through AppContext, not through the dialog's own context.
            positiveButton.setTextColor(AppContext.getContext().getResources().getColor(
                    night ? ColorRes.positive_button_text_night : ColorRes.positive_button_text_day));
        }
        if (negativeButton != null) {
            negativeButton.setTextColor(AppContext.getContext().getResources().getColor(
                    night ? ColorRes.negative_button_text_night : ColorRes.negative_button_text_day));
        }
    }

    @Override
    protected String getTag() {
        return "FeedConfirmDeleteDialog";
    }

    @Override
    public boolean matchCommand(String commandId, String promptText) {
        // Ids are built as "0_" plus the current button text: a positive label X makes "0_X" press
        // the positive button. These text checks come before the fixed ids.
        if (TextUtils.equals(commandId, "0_" + positiveButton.getText())) {
            positiveButton.callOnClick();
        } else if (TextUtils.equals(commandId, "0_" + negativeButton.getText())) {
            negativeButton.callOnClick();
        } else if (TextUtils.equals(commandId, "0_@exit")) {
            positiveButton.callOnClick();
            return true;
        } else if (TextUtils.equals(commandId, "0_agree_delete")) {
            negativeButton.callOnClick();
            return true;
        }
        return false;
    }

    @Override
    protected void onShown() {
        if (!VoiceSdkContext.getInstance().isVoiceReady()) {
            return;
        }

        JSONArray cmdList = new JSONArray();
        // Only "0_agree_delete" is published, so that voice command leads through matchCommand to
        // the negative, deleting button.
        cmdList.put(VoiceSceneUtils.buildVisionIntentJson("0_agree_delete", "", VoiceKeywordSynonyms.synonyms.get("0_agree_delete")));
        VoiceProxyDelegate.getInstance().updateScene(getTag(), VoiceSceneUtils.toSceneContentJson(cmdList));
    }

    @Override
    protected void onShowing() {
        // Reported when voice is available and enabled, whether or not it is ready.
        if (VoiceSdkContext.getInstance().isVoiceAvailable() && VoiceSdkContext.getInstance().isFeatureEnabled()) {
            HashMap<String, String[]> map = new HashMap<>();
            map.put("0_agree_delete", VoiceKeywordSynonyms.synonyms.get("0_agree_delete"));
            VoiceSdk.reportScene(getTag(), getTag(), map);
        }
    }

    @Override
    public void onSceneMapLoaded(HashMap<String, String[]> map) {
        TvLog.debug("FeedConfirmDeleteDialog", "voice onVoiceQuery");
        map.put("0_agree_delete", VoiceKeywordSynonyms.synonyms.get("0_agree_delete"));
    }

    @Override
    public void setImmersive(boolean immersive) {
        // The immersive flag is used as the night flag, so immersive mode gets the night button
        // colors.
        super.setImmersive(immersive);
        updateButtonColors(immersive);
    }
}
