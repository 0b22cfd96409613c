/*
 * Checks whether the device can reach a detect URL over IPv6, records the result and then moves
 * the controller to the HTTP DNS running state. Entering the state builds an OkHttp client with no
 * proxy, whose resolver answers only the detect host and only with its IPv6 list, and then posts a
 * runnable through the controller. The runnable makes the request and passes the 1/0 result to
 * handleIpv6Result, which retries, waits for the network or finishes. The synchronized methods
 * share the retry counter, the post delay and the network-unavailable flag.
 */
package com.tencent.httpdns.ipstack.state;

import android.text.TextUtils;

import okhttp3.Dns;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import com.tencent.httpdns.logic.ipstack.IPStackController;
import com.tencent.httpdns.ipstack.IPStackUtils;

import java.net.InetAddress;
import java.net.Proxy;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class StateIPv6ConnectCheck extends StateBase {
    private static final String TAG = "StateIPv6ConnectCheck_IPStack";
    private static final int TIME_OUT_SECONDS = 10;
    /**
     * Built lazily by createHttpClient and dropped in stateLeave; stateEnter and
     * notifyNetworkChanged build it again before posting a check.
     */
    private OkHttpClient mOkHttpClient;
    private static final int DELAY_DEFAULT = 10;
    private static final int DELAY_RETRY = 3000;
    private static final int DELAY_NET_AVAILABLE = 1000;
    private static final int MAX_RETRY_NUM = 3;
    /**
     * Set when a failed check found no network; notifyNetworkChanged restarts checking only while
     * this is true.
     */
    private boolean mIsNetWorkUnavailable = false;
    /**
     * Not reset while waiting for the network, so the retry limit covers the whole stay in this
     * state.
     */
    private int mRetryNum = 0;
    /**
     * Delay handed to postDetectRunnableTask: 10 for the first check, 3000 once a retry is
     * scheduled, 1000 after the network returns; it keeps its last value between posts.
     */
    private long mRunnableDelay = DELAY_DEFAULT;
    /**
     * The same runnable instance is posted for every check.
     */
    private final DetectIpv6ConnectionRunnable mDetectIpv6ConnectionRunnable = new DetectIpv6ConnectionRunnable();

    // Resolves only the detect host, to its known IPv6 addresses.
    private class DetectIpv6ConnectionDns implements Dns {
        private DetectIpv6ConnectionDns() {
        }

        @Override
        public List<InetAddress> lookup(String hostname) {
            String detectHost = StateIPv6ConnectCheck.this.mController.getDetectHost();
            // Host comparison ignores case; any other host, or an empty detect host, gets null.
            if (!TextUtils.isEmpty(detectHost) && detectHost.equalsIgnoreCase(hostname)) {
                List<InetAddress> list = StateIPv6ConnectCheck.this.mController.getDetectHostIpv6();
                if (list != null && list.size() > 0) {
                    for (InetAddress ia : list) {
                        IPStackUtils.log(4, StateIPv6ConnectCheck.TAG, "### lookup hostname:" + hostname + ", ip:" + ia.getHostAddress());
                    }
                    return list;
                }
                return null;
            }
            return null;
        }
    }

    private class DetectIpv6ConnectionRunnable implements Runnable {
        private DetectIpv6ConnectionRunnable() {
        }

        @Override
        public void run() {
            StateIPv6ConnectCheck.this.detectIpv6ConnectionImpl();
        }
    }

    private void detectIpv6ConnectionImpl() {
        // The request runs without holding the monitor, and only the result handling is
        // synchronized, so notifyNetworkChanged is not blocked by a slow request.
        handleIpv6Result(checkIpv6Connection());
    }

    private synchronized void handleIpv6Result(int ipv6Result) {
        // When isStateMissMatch(this) is true, the result is ignored and no status or state change
        // happens.
        if (isStateMissMatch(this)) {
            return;
        }
        if (1 != ipv6Result) {
            // A failure without network is not counted as a retry; checking resumes only when
            // notifyNetworkChanged sees the network come back.
            if (!IPStackUtils.isNetworkAvailable(this.mController.getContext())) {
                IPStackUtils.log(4, TAG, "### detectIpv6ConnectionImpl network unavailable waiting");
                this.mIsNetWorkUnavailable = true;
                return;
            } else if (this.mRetryNum < 3) {
                this.mRetryNum++;
                this.mRunnableDelay = 3000;
                detectIpv6Connection();
                return;
            }
        } else {
            this.mController.setIPv6DetectStatus(true, false);
        }
        // Reached on success (1) or once retries run out (0); either way the status is stored and
        // the controller leaves this state.
        IPStackUtils.setIPv6ConnectionStatus(ipv6Result);
        this.mController.setState(this, IPStackController.STATE_HTTP_DNS_RUNNING);
    }

    // Returns 1 if the detect URL answered successfully, otherwise 0.
    private int checkIpv6Connection() {
        String url = IPStackUtils.getIPv6DetectUrl(this.mController.getDetectHttpPrefix(), this.mController.getDetectHost());
        IPStackUtils.log(4, TAG, "### detectIpv6ConnectionImpl url:" + url);
        Response httpResponse = null;
        try {
            Request request = new Request.Builder().url(url).build();
            // The client uses DetectIpv6ConnectionDns and NO_PROXY, so the connection can only go
            // directly to an address from the detect host's IPv6 list.
            httpResponse = this.mOkHttpClient.newCall(request).execute();
            if (httpResponse.isSuccessful()) {
                // The body is read only for logging; any 2xx response counts as success.
                String rspString = httpResponse.body().string();
                IPStackUtils.log(4, TAG, "### detectIpv6ConnectionImpl rspString:" + rspString);
                return 1;
            }
            IPStackUtils.log(6, TAG, "### response fail.");
            return 0;
        } catch (Exception e) {
            IPStackUtils.log(6, TAG, "### detectIpv6ConnectionImpl Exception:" + e.toString());
            return 0;
        } finally {
            // Closed in finally on every path so the response is released.
            if (httpResponse != null) {
                httpResponse.close();
            }
        }
    }

    @Override
    public String getStateTag() {
        return TAG;
    }

    @Override
    public void stateEnter() {
        // The client must exist before detectIpv6Connection posts the runnable, because the
        // runnable calls mOkHttpClient.
        createHttpClient();
        super.stateEnter();
        detectIpv6Connection();
    }

    @Override
    public void stateLeave() {
        super.stateLeave();
        if (this.mOkHttpClient != null) {
            this.mOkHttpClient = null;
        }
    }

    private synchronized void createHttpClient() {
        if (this.mOkHttpClient == null) {
            this.mOkHttpClient = new OkHttpClient.Builder().connectTimeout(10L, TimeUnit.SECONDS).readTimeout(10L, TimeUnit.SECONDS).proxy(Proxy.NO_PROXY).dns(new DetectIpv6ConnectionDns()).build();
        }
    }

    @Override
    public synchronized void notifyNetworkChanged() {
        boolean isNetworkAvailable = IPStackUtils.isNetworkAvailable(this.mController.getContext());
        IPStackUtils.log(4, TAG, "### notifyNetworkChanged isNetworkAvailable:" + isNetworkAvailable + ", lastStatus:" + this.mIsNetWorkUnavailable);
        // Only the change from the recorded unavailable state to available restarts checking;
        // other network events are ignored.
        if (isNetworkAvailable && this.mIsNetWorkUnavailable) {
            this.mIsNetWorkUnavailable = false;
            // Builds the client again in case stateLeave cleared it; an existing client is kept.
            createHttpClient();
            this.mRunnableDelay = 1000;
            detectIpv6Connection();
        }
    }

    @Override
    public synchronized void detectIpv6Connection() {
        this.mController.postDetectRunnableTask(this.mDetectIpv6ConnectionRunnable, this.mRunnableDelay);
    }
}
