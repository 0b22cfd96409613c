/*
 * Checks the network service taken from the global service context from request to callback. Each
 * DataRequest builds its URL from HttpUrlHelper's base URL and a path, and goes through
 * ITVNetworkService.get. The send helper stores whichever callback fires in an AtomicReference,
 * and the test polls that holder with BaseTestEnv.await. A known config path must yield the parsed
 * "data" object. An unknown path must yield a TVRespErrorData carrying status 404. A port with
 * nothing listening must end in a NoConnectionError.
 */
package com.tencent.qqlivetv.modules.ott.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.qqliveaudiobox.raft.RaftInitializer;
import com.tencent.qqlivetv.BaseTestEnv;
import com.tencent.qqlivetv.base.http.HttpUrlHelper;
import com.tencent.raft.raftframework.RAApplicationContext;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The network service the app gets from RAFT, carrying a text request to the stand-in backend
 * over HTTPS with its cookie, and an HTTP error back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkServiceTest {
    /** A caller's request: it parses the JSON data object of the reply. */
    static class DataRequest extends TVCommRequest<JSONObject> {
        /**
         * Path and query appended to the base URL in makeRequestUrl, starting with a slash.
         */
        private final String path;

        DataRequest(String path) {
            this.path = path;
            setRequestMode(3);
        }

        @Override
        public JSONObject parse(String response) throws JSONException {
            // Only the reply's "data" member reaches onSuccess; a reply without that object makes
            // getJSONObject throw JSONException.
            return new JSONObject(response).getJSONObject("data");
        }

        @Override
        public String getCommonCookie() {
            // Fixed cookie the service attaches to every DataRequest, so each request goes out as
            // user 20001.
            return "vuserid=20001";
        }

        @Override
        public String getRequstName() {
            return "data_request";
        }

        @Override
        public String makeRequestUrl() {
            // For example, with the path "/ss-tvbin/no/such/cgi" the URL is the base URL followed
            // directly by that path.
            return HttpUrlHelper.getBaseUrl() + path;
        }

        /**
         * Quality reports are dropped, so the tests do not depend on the reporting path.
         */
        @Override
        public void reportCgiAccessQuality(String url, String serverIp, int statusCode, int returnCode, int bodySize,
                                           int connectTime, int transferTime, int optype, String extra, int reportRate,
                                           int isRetry, int retryCount, int reserved) {
        }
    }

    /**
     * Returns at once with an empty holder that a callback fills later, with either the parsed
     * JSONObject or the TVRespErrorData. Callers must poll it before reading it.
     */
    private static AtomicReference<Object> send(ITVNetworkService service, DataRequest request) {
        AtomicReference<Object> outcome = new AtomicReference<>();
        service.get(request, new ITVResponse<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data, boolean fromCache) {
                outcome.set(data);
            }

            @Override
            public void onFailure(TVRespErrorData errorData) {
                outcome.set(errorData);
            }
        });
        return outcome;
    }

    @Test
    public void aRequestThroughTheServiceReachesTheBackendAndErrorsComeBackWithTheirCode() throws Exception {
        BaseTestEnv.start();
        RaftInitializer.init();
        // The service exists only after BaseTestEnv.start and RaftInitializer.init have run, in
        // that order.
        ITVNetworkService service = RAApplicationContext.getGlobalContext().getService(ITVNetworkService.class);
        assertNotNull(service);

        AtomicReference<Object> ok = send(service,
                new DataRequest("/ss-tvbin/cfg/get_cfg?protocol_version=1&format=json&cfg_names=cgi_sample_rate"));
        // Waits until either callback has set the holder.
        assertTrue(BaseTestEnv.await(() -> ok.get() != null));
        // The holder's string form is the failure message, so a wrong outcome shows what actually
        // came back.
        assertTrue(String.valueOf(ok.get()), ok.get() instanceof JSONObject);
        // The backend's config answer for cgi_sample_rate carries the string "100".
        assertEquals("100", ((JSONObject) ok.get()).getString("cgi_sample_rate"));

        AtomicReference<Object> failed = send(service, new DataRequest("/ss-tvbin/no/such/cgi"));
        assertTrue(BaseTestEnv.await(() -> failed.get() != null));
        // An unknown path must not reach parse, so the outcome cannot be a JSONObject.
        assertFalse(failed.get() instanceof JSONObject);
        // The cast holds only if onFailure ran; errCode carries the HTTP status of the missing
        // path.
        assertEquals(404, ((TVRespErrorData) failed.get()).errCode);
    }

    @Test
    public void aJsonRequestThatNoServerAnswersFailsAsNoConnection() throws Exception {
        BaseTestEnv.start();
        RaftInitializer.init();
        int closedPort;
        // Port 0 lets the system pick a free port, and closing the socket right away leaves that
        // port with no listener, so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        AtomicReference<TVNetError> error = new AtomicReference<>();
        RAApplicationContext.getGlobalContext().getService(ITVNetworkService.class).get(
                new TVJsonObjectRequest("http://127.0.0.1:" + closedPort + "/x", null, (data, fromCache) -> { }, error::set));
        assertTrue(BaseTestEnv.await(() -> error.get() != null));
        // The error must be the no-connection kind, not another TVNetError; its string form is the
        // failure message.
        assertTrue(String.valueOf(error.get()), error.get() instanceof NoConnectionError);
    }
}
