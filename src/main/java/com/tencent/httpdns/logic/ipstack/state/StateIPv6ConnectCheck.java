/*
 * Probes whether IPv6 connectivity works by fetching the detect URL through an OkHttp client whose
 * DNS resolves the detect host only to the controller's IPv6 addresses. Entering the state builds
 * the client and posts a runnable through the controller; the runnable runs the probe and then
 * records the result, schedules a retry, or waits for the network. If the network is down when a
 * probe fails, the mIsNetWorkUnavailable flag lets notifyNetworkChanged restart detection once the
 * network is back. The final 1 or 0 is stored in IPStackUtils and the controller moves to
 * STATE_HTTP_DNS_RUNNING. The client is read under the instance lock and cleared on stateLeave.
 */
package com.tencent.httpdns.logic.ipstack.state;

import android.text.TextUtils;
import android.util.Log;

import okhttp3.Dns;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import com.tencent.httpdns.logic.ipstack.IPStackController;
import com.tencent.httpdns.logic.ipstack.IPStackUtils;

import java.net.InetAddress;
import java.net.Proxy;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class StateIPv6ConnectCheck extends StateBase {

    private static final String TAG = "StateIPv6ConnectCheck_IPStack";

    /**
     * Retries after the first probe while the network stays up, so at most four probes run: the
     * first, plus retries at mRetryNum 1, 2 and 3. A failure when mRetryNum is already 3 records
     * 0.
     */
    private static final int MAX_RETRY_NUM = 3;
    private static final int TIME_OUT_SECONDS = 10;

    /**
     * Delays handed to postDetectRunnableTask: DELAY_DEFAULT for the first probe, DELAY_RETRY
     * before a retry, DELAY_NET_AVAILABLE after the network returns.
     */
    private static final int DELAY_DEFAULT = 10;
    private static final int DELAY_RETRY = 3000;
    private static final int DELAY_NET_AVAILABLE = 1000;

    /**
     * Set only when a probe fails with no network. notifyNetworkChanged restarts detection only
     * while this is set.
     */
    private boolean mIsNetWorkUnavailable = false;
    private int mRetryNum = 0;
    /**
     * Nothing resets this to DELAY_DEFAULT, so after a retry or a network return later posts keep
     * the longer delay.
     */
    private long mRunnableDelay = DELAY_DEFAULT;
    private final DetectIpv6ConnectionRunnable mDetectIpv6ConnectionRunnable = new DetectIpv6ConnectionRunnable();
    /**
     * Written by stateEnter, notifyNetworkChanged and stateLeave, and read by the probe on the
     * detect thread. Every read and write goes through the instance lock.
     */
    private volatile OkHttpClient mOkHttpClient;

    @Override
    public void detectIpv6Connection() {
        // Reposts the same runnable instance, using whatever delay the last branch chose.
        mController.postDetectRunnableTask(mDetectIpv6ConnectionRunnable, mRunnableDelay);
    }

    @Override
    public void notifyNetworkChanged() {
        boolean isNetworkAvailable = IPStackUtils.isNetworkAvailable(mController.getContext());
        IPStackUtils.log(Log.INFO, TAG,
                "### notifyNetworkChanged isNetworkAvailable:" + isNetworkAvailable +
                        ", lastStatus:" + mIsNetWorkUnavailable);
        // Acts only on the change from "failed while offline" to online. A network change while a
        // probe is pending, or after a result, does nothing here.
        if (isNetworkAvailable && mIsNetWorkUnavailable) {
            mIsNetWorkUnavailable = false;
            // createHttpClient does nothing if a client already exists, so this only builds one
            // when none is present.
            createHttpClient();
            mRunnableDelay = DELAY_NET_AVAILABLE;
            detectIpv6Connection();
        }
    }

    @Override
    public String getStateTag() {
        return TAG;
    }

    @Override
    public void stateEnter() {
        // The client is built before the first probe is posted, so the runnable finds one.
        createHttpClient();
        super.stateEnter();
        detectIpv6Connection();
    }

    @Override
    public void stateLeave() {
        super.stateLeave();
        // Once the client is null, a probe still queued after leaving gets null from getHttpClient
        // and returns 0 without sending a request.
        synchronized (this) {
            if (mOkHttpClient != null) {
                mOkHttpClient = null;
            }
        }
    }

    /**
     * Returns 1 only for a successful (2xx) response. It returns 0 if there is no client, the
     * status is not successful, or any exception is thrown. The body is read only to be logged.
     */
    private int checkIpv6Connection() {
        String url = IPStackUtils.getIPv6DetectUrl(mController.getDetectHttpPrefix(), mController.getDetectHost());
        IPStackUtils.log(Log.INFO, TAG, "### detectIpv6ConnectionImpl url:" + url);

        OkHttpClient httpClient = getHttpClient();
        if (httpClient == null) {
            return 0;
        }
        Response response = null;
        int checkResult = 0;

        try {
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            response = httpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                IPStackUtils.log(Log.INFO, TAG, "### detectIpv6ConnectionImpl rspString:" + response.body().string());
                checkResult = 1;
            } else {
                IPStackUtils.log(Log.ERROR, TAG, "### response fail.");
            }
        } catch (Exception e) {
            IPStackUtils.log(Log.ERROR, TAG, "### detectIpv6ConnectionImpl Exception:" + e.toString());
        } finally {
            // Closing in finally releases the connection on the success, failure and exception
            // paths alike.
            if (response != null) {
                response.close();
            }
        }
        return checkResult;
    }

    private void detectIpv6ConnectionImpl() {
        int checkResult = checkIpv6Connection();
        // The blocking request may outlast this state. If the controller has moved on, the result
        // is dropped without touching retry or network state.
        if (isStateMissMatch(this)) {
            return;
        }

        if (1 == checkResult) {
            mController.setIPv6DetectStatus(true, false);
        } else if (IPStackUtils.isNetworkAvailable(mController.getContext())) {
            // Failure with the network still up: retry until mRetryNum reaches MAX_RETRY_NUM, then
            // fall through and record 0.
            if (mRetryNum < MAX_RETRY_NUM) {
                mRetryNum++;
                mRunnableDelay = DELAY_RETRY;
                detectIpv6Connection();
                return;
            }
        } else {
            // No network: nothing is recorded and the state stays put until notifyNetworkChanged
            // sees the network return.
            IPStackUtils.log(Log.INFO, TAG, "### detectIpv6ConnectionImpl network unavailable waiting");
            mIsNetWorkUnavailable = true;
            return;
        }

        // Reached on success (1) or when retries are used up (0).
        IPStackUtils.setIPv6ConnectionStatus(checkResult);
        mController.setState(this, IPStackController.STATE_HTTP_DNS_RUNNING);
    }

    private synchronized void createHttpClient() {
        if (mOkHttpClient == null) {
            // Uses 10-second connect and read timeouts and no proxy. The custom Dns makes the
            // request resolve through the controller's IPv6 list for the detect host.
            mOkHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(TIME_OUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(TIME_OUT_SECONDS, TimeUnit.SECONDS)
                    .proxy(Proxy.NO_PROXY)
                    .dns(new DetectIpv6ConnectionDns())
                    .build();
        }
    }

    private synchronized OkHttpClient getHttpClient() {
        return mOkHttpClient;
    }

    private class DetectIpv6ConnectionRunnable implements Runnable {
        @Override
        public void run() {
            detectIpv6ConnectionImpl();
        }
    }

    /**
     * Matches the requested hostname to the detect host case-insensitively. Only a non-empty IPv6
     * list from the controller is returned, and each address is logged.
     */
    private class DetectIpv6ConnectionDns implements Dns {
        @Override
        public List<InetAddress> lookup(String hostname) {
            String host = mController.getDetectHost();
            if (!TextUtils.isEmpty(host) && host.equalsIgnoreCase(hostname)) {
                List<InetAddress> list = mController.getDetectHostIpv6();
                if (list != null && list.size() > 0) {
                    for (InetAddress address : list) {
                        IPStackUtils.log(Log.INFO, TAG, "### lookup hostname:" + hostname + ", ip:" + address.getHostAddress());
                    }
                    return list;
                }
            }
            return null;
        }
    }
}
