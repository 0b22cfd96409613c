package com.tencent.qqliveaudiobox.voice;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.tencent.qqliveaudiobox.logimpl.LogImplHelper;
import com.tencent.qqliveaudiobox.voice.voicerequesthandler.VoiceRequestHandler;
import com.tencent.qqliveaudiobox.voice.voicesdk.callback.ProtocolCallback;
import com.tencent.qqlivetv.base.utils.AppContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Voice control: a recognised request from the agent's NLU JSON reaches its handler and the app acts. */
@RunWith(RobolectricTestRunner.class)
public class VoiceRequestJobTest {

    @Test
    public void aSpokenPrivacyRequestOpensThePrivacyPolicyPage() throws Exception {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        LogImplHelper.init(RuntimeEnvironment.getApplication(), true);
        // As VoiceSdk.init prepares the handlers' action tables.
        VoiceRequestHandler.getInstance().initActionMaps();
        // As CommonApplicationDelegate starts the router.
        com.evvira.rogers.vrouter.launcher.a.i();
        com.evvira.rogers.vrouter.launcher.a.h();
        com.evvira.rogers.vrouter.launcher.a.d(RuntimeEnvironment.getApplication());

        ProtocolCallback.getInstance().onJsonResult(new JSONObject(
                "{\"intent\":{\"service\":\"VIDEO\",\"operation\":\"REDIRECT_PRIVACY_AGREEMENT\"}}"));
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(opened);
        String page = opened.getComponent().getClassName();
        assertTrue(page, page.endsWith("H5SimpleActivity") || page.endsWith("QRCodeActivity"));
        assertTrue(String.valueOf(opened.getExtras()), String.valueOf(opened.getExtras()).contains("privacy.example"));
    }
}
