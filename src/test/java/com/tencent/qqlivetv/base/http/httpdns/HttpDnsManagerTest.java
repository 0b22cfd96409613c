package com.tencent.qqlivetv.base.http.httpdns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.tencent.qqlivetv.VolleyManager;
import com.tencent.qqlivetv.base.http.HttpHelper;
import com.tencent.qqlivetv.base.http.ResponseCallback;
import com.tencent.qqlivetv.base.http.impl.StringCallbackRequest;
import com.tencent.qqlivetv.base.http.impl.StringRequest;
import com.tencent.qqlivetv.base.utils.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.BackendServer;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpDnsManagerTest {
    private static final String TV_HOST = "tv.dns.test";

    private BackendServer server;

    /** Runs the main looper until the condition holds or ten seconds pass. */
    static boolean await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        server = BackendServer.start();
        // Settings as get_cfg stores them: the DNS server and the TV domain.
        app.getSharedPreferences("smart_screen_video_config", Context.MODE_PRIVATE).edit()
                .putString("httpdns_server", "127.0.0.1:" + server.httpPort())
                .putString("smartscreenvideo_domain", "{\"http_host_type_domain_tv\":\"" + TV_HOST + "\"}")
                .commit();
        // The request queue asks the HTTP DNS cache first, as the SDK's network initializer sets it up.
        VolleyManager.init(app, 4, false, hostname -> HttpDnsManager.getInstance().getCachedAddresses(hostname));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void resolvesTheTvDomainThroughTheDnsRequestAndRequestsUseTheAnswer() throws Exception {
        HttpDnsManager.getInstance().scheduleRefresh();
        assertTrue(await(() -> HttpDnsManager.getInstance().getCachedAddresses(TV_HOST) != null));
        List<InetAddress> addresses = HttpDnsManager.getInstance().getCachedAddresses(TV_HOST);
        assertEquals("127.0.0.1", addresses.get(0).getHostAddress());

        // The name exists nowhere but in the DNS answer, so a reply proves the request used it.
        AtomicReference<String> reply = new AtomicReference<>();
        HttpHelper.send(new StringRequest() {
            @Override
            public String getRequestName() {
                return "config";
            }

            @Override
            protected boolean isDirectResponse() {
                return true;
            }

            @Override
            public String getUrl2() {
                return "http://" + TV_HOST + ":" + server.httpPort()
                        + "/ss-tvbin/cfg/get_cfg?protocol_version=1&format=json&cfg_names=is_use_https";
            }
        }, new StringCallbackRequest() {
            @Override
            public void onSuccess4(String result, boolean fromCache) {
                reply.set(result);
            }

            @Override
            public void onFailure4(ResponseCallback.RespError error) {
                reply.set("failed " + error);
            }
        });
        assertTrue(await(() -> reply.get() != null));
        assertTrue(reply.get(), reply.get().contains("\"data\""));
    }
}
