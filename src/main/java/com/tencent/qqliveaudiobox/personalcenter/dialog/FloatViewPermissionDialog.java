/*
 * Asks for the floating-window permission by sending the user to this app's details page in system
 * settings. The positive button starts that settings activity and dismisses; the negative button
 * only dismisses. The voice commands "0_float_play_permission" and "0_@exit" press those buttons.
 * When voice is available and enabled, the permission keyword is reported as the dialog's scene
 * while it is showing.
 */
package com.tencent.qqliveaudiobox.personalcenter.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.personalcenter.StringRes;
import com.tencent.qqliveaudiobox.voice.VoiceKeywordSynonyms;
import com.tencent.qqliveaudiobox.voice.voicematch.global.CustomNotifyDialog;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdk;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdkContext;

import java.util.HashMap;

public class FloatViewPermissionDialog extends CustomNotifyDialog {
    public FloatViewPermissionDialog(Activity activity) {
        super(activity);
        titleText.setVisibility(View.GONE);
        messageText.setText(activity.getString(StringRes.float_permission_message));
        positiveButton.setText(activity.getString(StringRes.float_permission_positive));
        negativeButton.setText(activity.getString(StringRes.float_permission_negative));

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                // The page is chosen by the action string plus a "package:" URI built from this
                // app's package name, so it opens this app's own entry.
                Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS").setData(
                        Uri.fromParts("package", activity.getPackageName(), null));
                // With request code 0 the result goes to the activity's onActivityResult, not to
                // the dialog; the dialog is dismissed after the launch.
                activity.startActivityForResult(localIntent, 0);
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
    }

    @Override
    protected String getTag() {
        return "FloatViewPermissionDialog";
    }

    @Override
    public boolean matchCommand(String commandId, String promptText) {
        // Returns true only for these two ids; any other id returns false.
        if (TextUtils.equals(commandId, "0_float_play_permission")) {
            positiveButton.callOnClick();
            return true;
        } else if (TextUtils.equals(commandId, "0_@exit")) {
            negativeButton.callOnClick();
            return true;
        }
        return false;
    }

    @Override
    protected void onShowing() {
        if (VoiceSdkContext.getInstance().isVoiceAvailable() && VoiceSdkContext.getInstance().isFeatureEnabled()) {
            HashMap<String, String[]> map = new HashMap<>();
            map.put("0_float_play_permission", VoiceKeywordSynonyms.synonyms.get("0_float_play_permission"));
            VoiceSdk.reportScene(getTag(), getTag(), map);
        }
    }

    @Override
    public void onSceneMapLoaded(HashMap<String, String[]> map) {
        TvLog.debug("FloatViewPermissionDialog", "voice onVoiceQuery");
        // Adds the permission keyword to the map passed in rather than building a new one.
        map.put("0_float_play_permission", VoiceKeywordSynonyms.synonyms.get("0_float_play_permission"));
    }
}
