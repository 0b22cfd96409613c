package com.tencent.smartscreen.video;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.qqlivetv.BaseTestEnv;
import com.tencent.qqlivetv.base.config.ConfigManager2;
import com.tencent.qqlivetv.base.http.HttpHelper;
import com.tencent.smartscreen.video.account.AccountManager;
import com.tencent.smartscreen.video.api.IKTTokenProvider;
import com.tencent.smartscreen.video.api.KTLoginQRCode;
import com.tencent.smartscreen.video.api.QrLoginCallback;
import com.tencent.smartscreen.video.api.SdkCallback;
import com.tencent.smartscreen.video.api.SdkConfig;
import com.tencent.smartscreen.video.api.VideoServiceLocator;
import com.tencent.smartscreen.video.remote.AccountApi;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;

/**
 * What the video SDK's tests share: the SDK started once a process against the stand-in backend,
 * the QR sign-in and a look at what the backend keeps for the signed-in user. Robolectric drops
 * the main looper's pending work when a test ends, so tests that need the SDK's timers run in a
 * class of their own.
 */
public final class SdkTestEnv {
    /** The init steps and the end as the SDK reported them. */
    public static final List<String> steps = new ArrayList<>();
    private static BackendServer backend;
    private static boolean accountReady;

    private SdkTestEnv() {
    }

    /**
     * The SDK's start with the app's settings, and what the app's end-of-init callback starts
     * (KTVideoSDKHelper): account, history and follows. The OTT domain is localhost on the
     * backend's port, so that the log domain the SDK derives from it (tvlog.localhost, in
     * stubs/backend/hosts) is this machine too.
     */
    public static BackendServer startSdk() throws Exception {
        if (backend == null) {
            backend = BaseTestEnv.start();
            Field cache = ConfigManager2.class.getDeclaredField("cachedConfig");
            cache.setAccessible(true);
            ((Map<String, String>) cache.get(ConfigManager2.getInstance())).put("smartscreenvideo_domain", "{\"http_host_type_domain_tv\":\""
                    + backend.domain() + "\",\"http_host_type_domain_ott\":\"localhost:" + backend.httpsPort() + "\"}");
            SdkConfig config = new SdkConfig.SdkConfigBuilder().setAppId("YOUR_APP_ID").setClientId("YOUR_APP_KEY")
                    .setPlatform(1).setShowToast(false).setShowLoading(false).build();
            VideoServiceLocator.init(RuntimeEnvironment.getApplication(), config, new SdkCallback() {
                @Override
                public void onSuccess(String step) {
                    steps.add(step);
                }

                @Override
                public void onError(int code, String desc, String detail) {
                    steps.add("end " + code);
                    VideoServiceLocator.getAccountService().addInitFinishListener(vip -> {
                        accountReady = true;
                        VideoServiceLocator.getFollowService().init();
                    });
                    VideoServiceLocator.getAccountService().init();
                    VideoServiceLocator.getHistoryService().init();
                }
            });
            assertTrue(BaseTestEnv.await(() -> accountReady));
            settleToken();
        }
        return backend;
    }

    /** Each GUID answer starts the API token over; waits until the token has stood for two seconds. */
    private static void settleToken() throws InterruptedException {
        IKTTokenProvider auth = VideoServiceLocator.getAuthService();
        String token;
        do {
            token = auth.getAccessToken();
            for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(20)) {
                shadowOf(Looper.getMainLooper()).idle();
            }
        } while (token.isEmpty() || !token.equals(auth.getAccessToken()));
    }

    /**
     * The QR sign-in as another app asks for it (AccountApi), the scan standing in for the phone;
     * returns once the new session is in the requests' cookie.
     */
    public static KTLoginQRCode signIn(String vuserid) throws Exception {
        AccountManager accounts = AccountManager.getInstance();
        String before = accounts.getVuSession();
        AtomicReference<KTLoginQRCode> qr = new AtomicReference<>();
        AccountApi.getInstance().startLoginQr(new QrLoginCallback() {
            @Override
            public void onQrLoaded(KTLoginQRCode qrCode) {
                qr.set(qrCode);
            }

            @Override
            public void onQrExpired() {
            }

            @Override
            public void onQrState(int state) {
            }
        });
        assertTrue(BaseTestEnv.await(() -> qr.get() != null));
        assertNotNull(backend.scan(null, vuserid));
        assertTrue(BaseTestEnv.await(() -> vuserid.equals(accounts.getVUserId()) && !accounts.getVuSession().equals(before)
                && HttpHelper.getCookie().contains("vusession=" + accounts.getVuSession())));
        return qr.get();
    }

    /** What the backend keeps for the signed-in user (a view_history or follow_video command). */
    public static JsonObject cloud(String cgi, String reqjson) {
        Map<String, String> headers = new HashMap<>();
        headers.put("host", backend.domain());
        headers.put("cookie", AccountManager.getInstance().buildCookie());
        String uri = "/ss-v3/video/" + cgi + "?reqjson=" + URLEncoder.encode(reqjson, StandardCharsets.UTF_8);
        return JsonParser.parseString(backend.answer("GET", uri, null, headers).text()).getAsJsonObject().getAsJsonObject("data");
    }
}
