/*
 * Confirmation dialog for a delete action, driven by touch or by voice. The constructor fills in
 * the base notify dialog's message and buttons: the positive button only dismisses, and the
 * negative button runs the listener the caller passes in. Voice commands reach matchCommand, which
 * clicks the matching button. onShown, onShowing and onSceneMapLoaded each publish the single
 * "0_agree_delete" intent to the voice layer. Button colours follow night mode at construction and
 * are set again on every setImmersive call.
 */
package com.tencent.qqliveaudiobox.personalcenter.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.NightModeHelper;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.personalcenter.ColorRes;
import com.tencent.qqliveaudiobox.personalcenter.PersonalCenterIds;
import com.tencent.qqliveaudiobox.personalcenter.StringRes;
import com.tencent.qqliveaudiobox.voice.voicematch.global.CustomNotifyDialog;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceProxyDelegate;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdkContext;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.qqliveaudiobox.voice.VoiceKeywordSynonyms;
import com.tencent.qqliveaudiobox.voice.vendor.VoiceSceneUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONArray;

public class FollowConfirmDeleteDialog extends CustomNotifyDialog {

    /**
     * Held weakly so an open dialog does not keep the Activity reachable after it is destroyed.
     */
    private WeakReference<Activity> activityRef;

    /**
     * deleteInvertedOrder only picks which of two message strings is shown; cancelListener is
     * attached to the negative button, which is the one labelled delete.
     */
    public FollowConfirmDeleteDialog(Activity activity, View.OnClickListener cancelListener,
                                     boolean deleteInvertedOrder) {
        super(activity);

        activityRef = new WeakReference<>(activity);

        // When GDPR is required, both button fields are re-pointed to the personal-center button
        // views, so all later labels, colours and listeners go to those views instead of whatever
        // the base class assigned.
        if (AppConfig.getInstance().isGdprRequired()) {
            positiveButton = (TextView) findViewById(PersonalCenterIds.notify_positive_btn);
            negativeButton = (TextView) findViewById(PersonalCenterIds.notify_negative_btn);
        }

        titleText.setVisibility(View.GONE);
        if (!deleteInvertedOrder) {
            messageText.setText(StringRes.follow_delete_message);
        } else {
            messageText.setText(StringRes.follow_delete_message_inverted);
        }
        // The positive button only closes the dialog and the negative one deletes, so each is labelled so.
        positiveButton.setText(StringRes.delete_cancel);
        negativeButton.setText(StringRes.delete);
        // Night mode is read from the Activity's current configuration; a later setImmersive call
        // replaces this choice.
        applyTextColors(NightModeHelper.isNightMode(activity.getResources().getConfiguration()));

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The collector calls bracket the dismiss so the click is reported around the
                // action itself.
                EventCollector.getInstance().onViewClickedBefore(view);
                dismiss();
                EventCollector.getInstance().onViewClicked(view);
            }
        });

        negativeButton.setOnClickListener(cancelListener);
    }

    /**
     * Each button gets the dark or light variant of its own colour resource; the null checks let
     * this run even when a button lookup found no view.
     */
    private void applyTextColors(boolean isNightMode) {
        if (positiveButton != null) {
            positiveButton.setTextColor(AppContext.getContext().getResources().getColor(
                    isNightMode ? ColorRes.notify_positive_text_dark : ColorRes.notify_positive_text));
        }
        if (negativeButton != null) {
            negativeButton.setTextColor(AppContext.getContext().getResources().getColor(
                    isNightMode ? ColorRes.notify_negative_text_dark : ColorRes.notify_negative_text));
        }
    }

    @Override
    public boolean matchCommand(String command, String value) {
        boolean handled = false;
        // Commands arrive as "0_" plus the spoken text, so saying a button's current label clicks
        // that button; these two branches still leave handled false, and only the fixed "0_@exit"
        // (cancel) and "0_agree_delete" (delete) report true.
        if (TextUtils.equals(command, "0_" + positiveButton.getText())) {
            positiveButton.callOnClick();
        } else if (TextUtils.equals(command, "0_" + negativeButton.getText())) {
            negativeButton.callOnClick();
        } else if (TextUtils.equals(command, "0_@exit")) {
            positiveButton.callOnClick();
            handled = true;
        } else if (TextUtils.equals(command, "0_agree_delete")) {
            negativeButton.callOnClick();
            handled = true;
        }
        return handled;
    }

    @Override
    protected String getTag() {
        return "FollowConfirmDeleteDialog";
    }

    @Override
    protected void onShown() {
        if (!VoiceSdkContext.getInstance().isVoiceReady()) {
            return;
        }
        // The scene holds one visual intent, "0_agree_delete", with its synonym list, and is
        // registered only once the voice SDK is ready.
        JSONArray scene = new JSONArray();
        scene.put(VoiceSceneUtils.buildVisionIntentJson("0_agree_delete", "",
                VoiceKeywordSynonyms.synonyms.get("0_agree_delete")));
        VoiceProxyDelegate.getInstance().registerScene(getTag(), VoiceSceneUtils.toSceneContentJson(scene));
    }

    @Override
    protected void onShowing() {
        if (!VoiceSdkContext.getInstance().isVoiceAvailable() ||
                !VoiceSdkContext.getInstance().isFeatureEnabled()) {
            return;
        }

        // Reported only when voice is available and the feature is enabled; the map carries the
        // same key and synonyms as the registered scene.
        HashMap<String, String[]> singleMap = new HashMap<>();
        singleMap.put("0_agree_delete", VoiceKeywordSynonyms.synonyms.get("0_agree_delete"));
        com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdk.reportScene(getTag(), getTag(), singleMap);
    }

    @Override
    public void onSceneMapLoaded(HashMap<String, String[]> sceneMap) {
        TvLog.debug("FollowConfirmDeleteDialog", "voice onVoiceQuery");
        sceneMap.put("0_agree_delete", VoiceKeywordSynonyms.synonyms.get("0_agree_delete"));
    }

    @Override
    public void setImmersive(boolean immersive) {
        super.setImmersive(immersive);
        // The immersive flag is passed on as the night-mode flag, so immersive mode switches the
        // buttons to their dark colours.
        applyTextColors(immersive);
    }
}
