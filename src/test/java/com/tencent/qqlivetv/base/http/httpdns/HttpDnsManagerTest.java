/*
 * Before each test, the backend is started through BaseTestEnv, which also writes the DNS server
 * address. The request queue is then set up to resolve hosts from HttpDnsManager's cache. The test
 * triggers a DNS refresh, waits until OTT_HOST has cached addresses, and checks that the first is
 * loopback. It then sends a get_cfg request to that host on the backend's port. A reply containing
 * the asked config name shows the name was resolved through the DNS answer.
 */
package com.tencent.qqlivetv.base.http.httpdns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.qqlivetv.BaseTestEnv;
import com.tencent.qqlivetv.VolleyManager;
import com.tencent.qqlivetv.base.http.HttpHelper;
import com.tencent.qqlivetv.base.http.ResponseCallback;
import com.tencent.qqlivetv.base.http.impl.StringCallbackRequest;
import com.tencent.qqlivetv.base.http.impl.StringRequest;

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

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpDnsManagerTest {
    /**
     * screen.dns.test: "screen." plus the OTT domain dns.test that BaseTestEnv writes into
     * smartscreenvideo_domain.
     */
    private static final String OTT_HOST = BaseTestEnv.OTT_HOST;

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Returns the process-wide backend; its httpPort supplies the port for the request URL.
        server = BaseTestEnv.start();
        // The request queue asks the HTTP DNS cache first, as the SDK's network initializer sets it up.
        VolleyManager.init(RuntimeEnvironment.getApplication(), 4, false,
                hostname -> HttpDnsManager.getInstance().getCachedAddresses(hostname));
    }

    @Test
    public void resolvesTheOttDomainThroughTheDnsRequestAndRequestsUseTheAnswer() throws Exception {
        HttpDnsManager.getInstance().scheduleRefresh();
        assertTrue(BaseTestEnv.await(() -> HttpDnsManager.getInstance().getCachedAddresses(OTT_HOST) != null));
        List<InetAddress> addresses = HttpDnsManager.getInstance().getCachedAddresses(OTT_HOST);
        // Only the first address is checked; the backend listens on loopback.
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
            public String getUrl() {
                // The DNS answer gives only an address, so the port comes from the server; the
                // query asks get_cfg for one name, in JSON.
                return "http://" + OTT_HOST + ":" + server.httpPort()
                        + "/ss-tvbin/cfg/get_cfg?protocol_version=1&format=json&cfg_names=cgi_sample_rate";
            }
        }, new StringCallbackRequest() {
            @Override
            public void onSuccess(String result, boolean fromCache) {
                reply.set(result);
            }

            @Override
            public void onFailure(ResponseCallback.RespError error) {
                // A failure also fills the reference, with the error in its text, so await ends at
                // once and the assertion message shows why.
                reply.set("failed " + error);
            }
        });
        assertTrue(BaseTestEnv.await(() -> reply.get() != null));
        assertTrue(reply.get(), reply.get().contains("cgi_sample_rate"));
    }
}
