/*
 * Points the stored voice domains at a local backend and sets up auth with the voice auth request
 * provider. It then waits for a first token. Next it passes CommandRecognizer a final result whose
 * head carries retcode -1001. The test expects the auth data to be cleared before the call returns
 * and a different token to be fetched afterwards. awaitToken polls the token while pumping the
 * main looper.
 */
package com.lanvenex.tvagent.voice.recognizer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.lanvenex.aiagent.base.auth.AuthManager;
import com.lanvenex.aiagent.base.utils.AppContextHolder;
import com.lanvenex.tvagent.auth.AiAgentAuthManager;
import com.lanvenex.tvagent.config.AgentConfig;
import com.lanvenex.tvagent.http.VoiceAuthApi;
import com.tencent.qqlivetv.VolleyManager;
import com.tencent.qqlivetv.base.utils.AppContext;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import backend.BackendServer;

/** An NLU answer that refuses the agent's token makes the agent drop it and fetch a fresh one. */
@RunWith(RobolectricTestRunner.class)
public class TokenErrorTest {
    private BackendServer backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void aRefusedTokenIsReplaced() throws Exception {
        backend = BackendServer.start();
        backend.trustInThisProcess();
        Application app = RuntimeEnvironment.getApplication();
        // Written with commit before the context is handed to the agent, so the backend domain is
        // in place when config is first read.
        app.getSharedPreferences("voice_common_config", Context.MODE_PRIVATE).edit()
                .putString("VOICE_DOMAIN", backend.domain()).putString("VOICE_DOMAIN_DEFAULT", backend.domain()).commit();
        AppContext.setContext(app);
        AppContextHolder.init(app);
        AgentConfig.setContext(app);
        VolleyManager.init(app, 4, false, null);
        AuthManager auth = AiAgentAuthManager.getInstance();
        auth.setRequestProvider(VoiceAuthApi.instance);
        auth.initAuth("YOUR_APP_ID", "YOUR_APP_KEY", "guid-1", 3);
        // An empty old value means the wait ends as soon as any token is present.
        String refused = awaitToken(auth, "");
        assertTrue(auth.isAuthValid());

        // The final result is given directly with a head that has retcode -1001, and no network
        // reply is involved.
        new CommandRecognizer().dispatchFinalResult("play",
                new JSONObject("{\"head\":{\"retcode\":-1001,\"msg\":\"token expired\"}}"));
        // Checked before any idle or wait, so the auth data must be dropped during
        // dispatchFinalResult itself.
        assertFalse(auth.hasAuthData());
        assertNotEquals(refused, awaitToken(auth, refused));
    }

    private static String awaitToken(AuthManager auth, String old) throws InterruptedException {
        // Runs up to 400 rounds of 50 ms looper time plus a 10 ms sleep, at least 4 s of real
        // time. It continues while the token is empty or still equals old.
        for (int i = 0; i < 400 && (TextUtils.isEmpty(auth.getToken()) || auth.getToken().equals(old)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // Must hold even if the token never changed; the caller checks that it differs.
        assertTrue(auth.hasAuthData());
        return auth.getToken();
    }
}
