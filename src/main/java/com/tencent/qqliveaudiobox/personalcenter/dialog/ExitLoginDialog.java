/*
 * Confirms logging out with a centered notify dialog that has no title. The confirm button calls
 * the login delegate's logout and dismisses; the cancel button only dismisses. Voice commands
 * reach the same buttons through matchCommand. The voice scene for the confirm keyword is
 * published when the dialog is shown and while it is showing, each step gated on the voice SDK's
 * state. Page and element ids are set for reporting; the button element ids are set in show after
 * the base class has shown the dialog.
 */
package com.tencent.qqliveaudiobox.personalcenter.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.login.LoginProvider;
import com.tencent.qqliveaudiobox.personalcenter.StringRes;
import com.tencent.qqliveaudiobox.voice.VoiceKeywordSynonyms;
import com.tencent.qqliveaudiobox.voice.vendor.VoiceSceneUtils;
import com.tencent.qqliveaudiobox.voice.voicematch.global.CustomNotifyDialog;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceProxyDelegate;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdk;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdkContext;

import java.util.HashMap;

import org.json.JSONArray;

public class ExitLoginDialog extends CustomNotifyDialog {

    public ExitLoginDialog(Activity activity) {
        super(activity);
        getWindow().setGravity(Gravity.CENTER);

        titleText.setVisibility(View.GONE);
        messageText.setText(StringRes.exit_login_message);
        positiveButton.setText(StringRes.exit_login_confirm);
        positiveButton.setText(StringRes.exit_login_confirm);
        negativeButton.setText(StringRes.exit_login_cancel);
        // Content descriptions come from their own strings, so the spoken or accessibility text
        // can differ from the visible button labels.
        positiveButton.setContentDescription(getContext().getString(StringRes.exit_login_confirm_description));
        negativeButton.setContentDescription(getContext().getString(StringRes.exit_login_cancel_description));

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                // logout is called before dismiss, so the dialog is still open when the delegate
                // is asked to log out.
                LoginProvider.getDelegate().logout();
                dismiss();
                EventCollector.getInstance().onViewClicked(v);
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                dismiss();
                EventCollector.getInstance().onViewClicked(v);
            }
        });

        onInitComplete();
        VideoReport.setPageId(this, "page_personal_center_logout");
        VideoReport.setElementId(getWindow().getDecorView(), "logout_layer");
    }

    private void onInitComplete() {
    }

    @Override
    protected String getTag() {
        return "ExitLoginDialog";
    }

    @Override
    public boolean matchCommand(String commandId, String promptText) {
        // "0_confirm_logout" presses confirm and "0_@exit" presses cancel; the method returns true
        // only for these two ids.
        if (TextUtils.equals(commandId, "0_confirm_logout")) {
            positiveButton.callOnClick();
            return true;
        } else if (TextUtils.equals(commandId, "0_@exit")) {
            negativeButton.callOnClick();
            return true;
        }
        return false;
    }

    @Override
    protected void onShown() {
        // Nothing is published until the voice SDK reports ready.
        if (!VoiceSdkContext.getInstance().isVoiceReady()) {
            return;
        }

        JSONArray cmdList = new JSONArray();
        // The command list holds one intent, "0_confirm_logout", with its synonym array; this is
        // the same id that matchCommand answers.
        cmdList.put(VoiceSceneUtils.buildVisionIntentJson("0_confirm_logout", "", VoiceKeywordSynonyms.synonyms.get("0_confirm_logout")));
        VoiceProxyDelegate.getInstance().updateScene(getTag(), VoiceSceneUtils.toSceneContentJson(cmdList));
    }

    @Override
    protected void onShowing() {
        // Unlike onShown, this path needs voice to be available and the feature enabled rather
        // than ready; the tag is used as both scene names.
        if (VoiceSdkContext.getInstance().isVoiceAvailable() && VoiceSdkContext.getInstance().isFeatureEnabled()) {
            HashMap<String, String[]> map = new HashMap<>();
            map.put("0_confirm_logout", VoiceKeywordSynonyms.synonyms.get("0_confirm_logout"));
            VoiceSdk.reportScene(getTag(), getTag(), map);
        }
    }

    @Override
    public void onSceneMapLoaded(HashMap<String, String[]> map) {
        TvLog.debug("ExitLoginDialog", "voice onVoiceQuery");
        // Adds the confirm keyword to the map passed in, changing the caller's map instead of
        // returning a new one.
        map.put("0_confirm_logout", VoiceKeywordSynonyms.synonyms.get("0_confirm_logout"));
    }

    @Override
    public void show() {
        // The button element ids are set only after super.show() has run.
        super.show();
        VideoReport.setElementId(negativeButton, "cancel");
        VideoReport.setElementId(positiveButton, "confirm");
    }
}
