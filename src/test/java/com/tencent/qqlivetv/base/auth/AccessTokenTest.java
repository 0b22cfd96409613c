/*
 * Starts the SDK, which trades the nonce for a first access token, and reads that token from the
 * auth service. The test then moves the main looper's clock close to the token's end and waits
 * until the service hands out a different token. That proves a renewal ran before the old token
 * expired.
 */
package com.tencent.qqlivetv.base.auth;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.tencent.qqlivetv.BaseTestEnv;
import com.tencent.smartscreen.video.SdkTestEnv;
import com.tencent.smartscreen.video.api.IKTTokenProvider;
import com.tencent.smartscreen.video.api.VideoServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The API access token: a nonce traded for a token at the SDK's start, renewed before its ttl (ms) ends. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccessTokenTest {
    @Test
    public void theTokenFromTheNonceIsRenewedBeforeItExpires() throws Exception {
        SdkTestEnv.startSdk();
        IKTTokenProvider auth = VideoServiceLocator.getAuthService();
        String first = auth.getAccessToken();
        assertFalse(first.isEmpty());
        // Moves the looper clock on by 7200000 ms less AuthData.MIN_TTL, so a renewal scheduled
        // within that span has had its turn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7200_000 - AuthData.MIN_TTL));
        // first is captured by the lambda; a new token from the renewal makes the condition true,
        // and await polls for up to a minute.
        assertTrue(BaseTestEnv.await(() -> !first.equals(auth.getAccessToken())));
    }
}
