/*
 * Notify dialog with the same voice hooks as CustomCommonDialog: dismissing attaches the voice
 * proxy to the dialog tag, and after dismissal the tag is reported only if voice is available and
 * enabled.
 */
package com.tencent.qqliveaudiobox.voice.voicematch.global;

import android.app.Activity;

import com.tencent.qqliveaudiobox.uicomponent.dialog.custom.CommonNotifyDialog;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceProxyDelegate;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdk;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdkContext;

public class CustomNotifyDialog extends CommonNotifyDialog {

    public CustomNotifyDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onDismissing() {
        VoiceProxyDelegate.getInstance().attachPage(getTag());
    }

    @Override
    protected void onDismissed() {
        if (VoiceSdkContext.getInstance().isVoiceAvailable() && VoiceSdkContext.getInstance().isFeatureEnabled()) {
            VoiceSdk.reportEvent(getTag());
        }
    }
}
