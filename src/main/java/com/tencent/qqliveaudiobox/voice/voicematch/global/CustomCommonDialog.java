/*
 * Dialog base that hands voice control to the dialog's tag while it is dismissing. Once dismissed,
 * it reports that tag to the voice SDK only when voice is available and the feature is enabled.
 */
package com.tencent.qqliveaudiobox.voice.voicematch.global;

import android.app.Activity;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;

import com.tencent.qqliveaudiobox.uicomponent.dialog.BaseDialog;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceProxyDelegate;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdk;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdkContext;

import java.util.List;

public class CustomCommonDialog extends BaseDialog {

    public CustomCommonDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
    }

    @Override
    protected void onDismissing() {
        VoiceProxyDelegate.getInstance().attachPage(getTag());
    }

    @Override
    protected void onDismissed() {
        // Both checks must pass; otherwise the dismissal is never reported to the SDK.
        if (VoiceSdkContext.getInstance().isVoiceAvailable() && VoiceSdkContext.getInstance().isFeatureEnabled()) {
            VoiceSdk.reportEvent(getTag());
        }
    }

    /**
     * This override and onProvideKeyboardShortcuts only call super, so behaviour matches
     * BaseDialog.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    @Override
    public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, Menu menu,
                                           int deviceId) {
        super.onProvideKeyboardShortcuts(data, menu, deviceId);
    }
}
