/*
 * A two-choice dialog that can be answered by voice. It keeps two command keys and, when shown,
 * registers them with the voice SDK along with their synonyms from VoiceKeywordSynonyms. While
 * showing it reports the scene, and when a scene map is loaded it adds its keys to that map.
 * matchCommand turns a recognized key into a dismiss or a button click. Both commands must be set
 * before the dialog is shown, or the registration steps skip them.
 */
package com.tencent.qqliveaudiobox.player.common.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;

import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.voice.VoiceKeywordSynonyms;
import com.tencent.qqliveaudiobox.voice.vendor.VoiceSceneUtils;
import com.tencent.qqliveaudiobox.voice.voicematch.global.CustomNotifyDialog;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceProxyDelegate;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdk;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdkContext;

import java.util.HashMap;

import org.json.JSONArray;

public class CastChooseDialog extends CustomNotifyDialog {

    private String firstCommand;
    private String secondCommand;
    public CastChooseDialog(Activity activity) {
        super(activity);
    }

    @Override
    public boolean matchCommand(String command, String msg) {
        // The exit check runs first. If secondCommand is also "0_@exit", this branch takes it, so
        // the negative button is never clicked for it.
        if (TextUtils.equals(command, "0_@exit")) {
            dismiss();
            return true;
        }
        // TextUtils.equals treats two nulls as equal, so a null command matches here while
        // firstCommand is unset.
        if (TextUtils.equals(command, firstCommand)) {
            positiveButton.callOnClick();
            return true;
        }
        if (TextUtils.equals(command, secondCommand)) {
            negativeButton.callOnClick();
            return true;
        }
        return false;
    }

    @Override
    protected void onShown() {
        // Scene content is only pushed when the SDK reports ready, which is a different gate from
        // the one in onShowing.
        if (!VoiceSdkContext.getInstance().isVoiceReady()) {
            return;
        }
        JSONArray allSceneContent = new JSONArray();

        if (!TextUtils.isEmpty(firstCommand)) {
            allSceneContent.put(VoiceSceneUtils.buildVisionIntentJson(firstCommand, "", VoiceKeywordSynonyms.synonyms.get(firstCommand)));
        }
        // The exit key is left out of the vision intents here, but onShowing and onSceneMapLoaded
        // still include it.
        if (!TextUtils.isEmpty(secondCommand) && !TextUtils.equals(secondCommand, "0_@exit")) {
            allSceneContent.put(VoiceSceneUtils.buildVisionIntentJson(secondCommand, "", VoiceKeywordSynonyms.synonyms.get(secondCommand)));
        }

        VoiceProxyDelegate.getInstance().setSceneContent(getTag(), VoiceSceneUtils.toSceneContentJson(allSceneContent));
    }


    @Override
    protected void onShowing() {
        // Needs the SDK to be both available and feature-enabled. Otherwise no scene is reported.
        if (!VoiceSdkContext.getInstance().isVoiceAvailable() || !VoiceSdkContext.getInstance().isFeatureEnabled()) {
            return;
        }
        HashMap<String, String[]> maps = new HashMap<>();
        if (!TextUtils.isEmpty(firstCommand)) {
            maps.put(firstCommand, VoiceKeywordSynonyms.synonyms.get(firstCommand));
        }
        if (!TextUtils.isEmpty(secondCommand)) {
            maps.put(secondCommand, VoiceKeywordSynonyms.synonyms.get(secondCommand));
        }
        VoiceSdk.reportScene(getTag(), getTag(), maps);
    }

    @Override
    public void onSceneMapLoaded(HashMap<String, String[]> map) {
        TvLog.debug("CastChooseDialog", "voice onVoiceQuery");
        if (!TextUtils.isEmpty(firstCommand)) {
            map.put(firstCommand, VoiceKeywordSynonyms.synonyms.get(firstCommand));
        }
        if (!TextUtils.isEmpty(secondCommand)) {
            map.put(secondCommand, VoiceKeywordSynonyms.synonyms.get(secondCommand));
        }
        // the exit command is always available
        map.put("0_@exit", VoiceKeywordSynonyms.synonyms.get("0_@exit"));
    }

    public void setFirstCommand(String firstCommand) {
        this.firstCommand = firstCommand;
    }

    public void setSecondCommand(String secondCommand) {
        this.secondCommand = secondCommand;
    }

    /**
     * The same tag serves as the scene id for setSceneContent and as both scene arguments in
     * reportScene.
     */
    @Override
    protected String getTag() {
        return "CastChooseDialog";
    }
}
