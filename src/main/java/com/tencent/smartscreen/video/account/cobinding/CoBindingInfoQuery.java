/*
 * Answers a co-binding query synchronously. It sends two lookups and blocks until both report: one
 * for the vuid bound to the given co-account, and one for the co-account bound to the logged-in
 * vuid. Each lookup counts down a shared latch of two exactly once, whether it is skipped, fails
 * or succeeds, and writes its half of the result into the shared info object. queryCoBindingInfo
 * waits up to 10 seconds and then returns either an error-coded object or the filled info.
 */
package com.tencent.smartscreen.video.account.cobinding;

import android.text.TextUtils;

import com.tencent.qqlivetv.base.http.HttpHelper;
import com.tencent.qqlivetv.base.http.impl.StringRequest;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.smartscreen.video.account.cobinding.request.CoAccountQueryBindingRequest;
import com.tencent.smartscreen.video.api.KTCoBindingInfo;
import com.tencent.smartscreen.video.data.dto.CoBindingQueryInfoDTO;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class CoBindingInfoQuery {

    private final KTCoBindingInfo info = new KTCoBindingInfo();

    /**
     * Created in queryCoBindingInfo before either lookup starts, because the lookups and their
     * callbacks count it down.
     */
    private CountDownLatch latch;
    /**
     * Set by either failing lookup and read only after both have reported.
     */
    private boolean hasError = false;

    private final String tag;
    private final String appId;
    private final String token;


    /**
     * The tag includes hashCode so that concurrent queries can be told apart in logs.
     */
    public CoBindingInfoQuery(String appId, String token, String coAccountId, String loginVuid) {
        this.tag = "CoBindingInfoQuery" + hashCode();
        this.appId = appId;
        this.token = token;
        this.info.coAccountId = coAccountId;
        this.info.loginVuid = loginVuid;
    }

    /**
     * 拉取当前已绑定共绑账号
     */
    private void queryCoAccount(String vuid) {
        // Without a login vuid there is nothing to look up, so the bound co-account is null and
        // this half finishes without a request.
        if (TextUtils.isEmpty(vuid)) {
            info.bindingCoAccount = null;
            latch.countDown();
            return;
        }

        StringRequest request = new CoAccountQueryBindingRequest(appId, token)
                .withAccountType1(vuid);
        HttpHelper.send(request, new CoBindingQueryResponse() {
            @Override
            protected void onFailed(int errCode, String errMsg) {
                KTLog.i(tag, "queryCoAccount onFailed = " + this);
                hasError = true;
                latch.countDown();
            }

            @Override
            protected void onSuccess(CoBindingQueryInfoDTO result) {
                KTLog.i(tag, "queryCoAccount onSuccess = " + this);
                // A reply with no binding entry arrives as a null DTO; it leaves the co-account
                // null and is not treated as an error.
                info.bindingCoAccount = result != null ? result.coAccount : null;
                latch.countDown();
            }
        });

        KTLog.i(tag, "queryCoAccount : " + request.describe());
    }

    private void queryVuserid(String coAccount) {
        // Without a co-account id, the bound vuid is null and this half finishes without a
        // request.
        if (TextUtils.isEmpty(coAccount)) {
            info.bindingVuid = null;
            latch.countDown();
            return;
        }

        StringRequest request = new CoAccountQueryBindingRequest(appId, token)
                .withAccountType2(coAccount);
        HttpHelper.send(request, new CoBindingQueryResponse() {
            @Override
            protected void onFailed(int errCode, String errMsg) {
                KTLog.i(tag, "queryVuserid onFailed = " + this);
                hasError = true;
                latch.countDown();
            }

            @Override
            protected void onSuccess(CoBindingQueryInfoDTO result) {
                KTLog.i(tag, "queryVuserid onSuccess = " + this);
                // Same rule as the other lookup: no binding entry means a null vuid, not an error.
                info.bindingVuid = result != null ? result.vuserid : null;
                latch.countDown();
            }
        });

        KTLog.i(tag, "queryVuserid : " + request.describe());
    }

    public KTCoBindingInfo queryCoBindingInfo() {
        latch = new CountDownLatch(2);
        // Both requests are sent before the wait, so the lookups overlap and one 10-second timeout
        // bounds the total.
        queryVuserid(info.coAccountId);
        queryCoAccount(info.loginVuid);

        try {
            // Callbacks are delivered through HandlerUtils.postToMain; if that runs them on the
            // thread blocked here, the wait can only end by timeout.
            boolean result = latch.await(10000, TimeUnit.MILLISECONDS);
            if (!result) {
                KTLog.e(tag, "query timeout!!!");
                // -1001 covers both a timeout and an interruption, and a partly filled result is
                // not returned in either case.
                return KTCoBindingInfo.withErrorCode(-1001);
            }
        } catch (InterruptedException e) {
            KTLog.e(tag, "query interrupted!!!");
            return KTCoBindingInfo.withErrorCode(-1001);
        }

        // If either half failed, the whole result becomes -1002, even when the other half
        // succeeded.
        if (hasError) {
            KTLog.e(tag, "query requestError!!!");
            return KTCoBindingInfo.withErrorCode(-1002);
        }

        return info;
    }


}
