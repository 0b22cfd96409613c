/*
 * Singleton entry point for co-account binding: bind, unbind, a synchronous binding query,
 * listener registration, and launching the app's binding UI. Bind, unbind and query first wait up
 * to 10 seconds for SDK initialization and load the local account, then send their request. Bind
 * results go out through onDownloadUpdated and unbind results through onDownloadFailed, first to
 * the remote listener and then to each entry of the local list, while the query returns its result
 * directly.
 */
package com.tencent.smartscreen.video.account.cobinding;

import android.text.TextUtils;

import com.tencent.qqlivetv.base.http.HttpHelper;
import com.tencent.qqlivetv.base.http.impl.StringRequest;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.smartscreen.video.account.AccountManager;
import com.tencent.smartscreen.video.account.cobinding.param.CoAccountParam;
import com.tencent.smartscreen.video.account.cobinding.param.CoBindingParam;
import com.tencent.smartscreen.video.account.cobinding.param.CoBindingQueryParam;
import com.tencent.smartscreen.video.account.cobinding.param.CoUnbindParam;
import com.tencent.smartscreen.video.account.cobinding.request.CoAccountBindRequest;
import com.tencent.smartscreen.video.account.cobinding.request.CoAccountUnBindRequest;
import com.tencent.smartscreen.video.api.IKTDownloadListener2;
import com.tencent.smartscreen.video.api.KTCoBindingInfo;
import com.tencent.smartscreen.video.init.InitializerManager;

import java.util.ArrayList;
import java.util.List;

public class CoBindingManager {

    private static final CoBindingManager INSTANCE = new CoBindingManager();
    private final List<IKTDownloadListener2> listeners = new ArrayList<>();
    /**
     * Replaced by setRemoteCoBindingListener; each notifier copies it to a local, so the null
     * check and the call use the same value.
     */
    private IKTDownloadListener2 remoteListener;

    private CoBindingManager() {

    }

    public static CoBindingManager getInstance() {
        return INSTANCE;
    }

    /**
     * 通知业务绑定结果
     */
    private void notifyBindResult(String traceId, int ret, String msg, String vuid, String coAccount) {
        KTLog.i("KTCoBindingManager", "callback notifyCoBindingResult : "
                + "traceId = [" + traceId + "], "
                + "success = [" + ret + "], "
                + "msg = [" + msg + "], "
                + "vuid = [" + vuid + "] , "
                + "coAccount = [" + coAccount + "]");

        IKTDownloadListener2 remote = remoteListener;
        if (remote != null) {
            // The remote listener is told before the local list, with the same arguments.
            remote.onDownloadUpdated(traceId, ret, coAccount, vuid);
        }
        for (IKTDownloadListener2 listener : listeners) {
            listener.onDownloadUpdated(traceId, ret, coAccount, vuid);
        }
    }

    /**
     * 通知业务取消绑定结果
     */
    private void notifyUnbindResult(String traceId, int ret, String coAccountId) {
        KTLog.i("KTCoBindingManager", "callback notifyCoUnBingResult : "
                + "traceId = [" + traceId + "], "
                + "success = [" + ret + "], "
                + "coAccountId = [" + coAccountId + "]");
        IKTDownloadListener2 remote = remoteListener;
        if (remote != null) {
            remote.onDownloadFailed(traceId, ret, coAccountId);
        }
        for (IKTDownloadListener2 listener : listeners) {
            listener.onDownloadFailed(traceId, ret, coAccountId);
        }
    }

    /**
     * 发起配置共绑关系请求
     */
    private void sendBindRequest(CoBindingParam param) {
        // Checks run in order: co-account id, then vuid, then a match with the logged-in account;
        // the first failure reports and stops the request.
        if (TextUtils.isEmpty(param.coAccountId)) {
            notifyBindResult(param.traceId,
                    -2150000,
                    "coAccountId is empty",
                    param.vuid, param.coAccountId);
            return;
        }

        if (TextUtils.isEmpty(param.vuid)) {
            notifyBindResult(param.traceId,
                    -2150001,
                    "vuid is empty",
                    param.vuid, param.coAccountId);
            return;
        }

        // Binding is allowed only for the account logged in here. A mismatch reuses -2150001, so
        // an empty vuid and a mismatching vuid produce the same code.
        String localVuid = AccountManager.getInstance().getVUserId();
        if (!TextUtils.equals(param.vuid, localVuid)) {
            notifyBindResult(param.traceId,
                    -2150001,
                    "vuid not match remote = " + param.vuid + " local = " + localVuid,
                    param.vuid, param.coAccountId);
            return;
        }

        // Mode 1 sends status 1; every other mode, including 0, sends 100.
        int status = param.mode != 1 ? 100 : 1;
        StringRequest request = new CoAccountBindRequest(param.coAppid, param.coSign, status)
                .withParams(param.coAccountId, param.vuid);
        HttpHelper.send(request, new CoBindingJsonResponse() {
            @Override
            protected void onFailed(int errCode, String errMsg) {
                KTLog.i("KTCoBindingManager", "sendBindRequest onFailed = " + this);
                // Passes on the code from CoBindingJsonResponse, either a mapped transport code or
                // -2150002 for an unreadable body.
                notifyBindResult(param.traceId, errCode, errMsg, param.vuid, param.coAccountId);
            }

            @Override
            protected void onSuccess(int ret, String msg) {
                KTLog.i("KTCoBindingManager", "sendBindRequest onSuccess = " + this);
                // Any parsed reply is reported with code 0 and the server's message.
                notifyBindResult(param.traceId, 0, msg, param.vuid, param.coAccountId);
            }
        });

        KTLog.i("KTCoBindingManager", "sendBindRequest : " + request.describe());
    }

    /**
     * 同步调用，内部会处理传入的coAccount和loginVuid，以及共绑关系
     */
    private KTCoBindingInfo queryBindingInfo(CoAccountParam info) {
        // Read after ensureSdkInit has loaded the local account.
        String loginVuid = AccountManager.getInstance().getVUserId();
        CoBindingInfoQuery query = new CoBindingInfoQuery(info.coAppid, info.coSign, info.coAccountId, loginVuid);
        // Blocks the caller for up to another 10 seconds, on top of the init wait.
        return query.queryCoBindingInfo();
    }

    private void sendUnbindRequest(CoBindingQueryParam param) {
        StringRequest request = new CoAccountUnBindRequest(param.coAppid, param.coSign)
                .withAccount(param.coAccountId);
        HttpHelper.send(request, new CoBindingJsonResponse() {
            @Override
            protected void onFailed(int errCode, String errMsg) {
                KTLog.i("KTCoBindingManager", "sendUnbindRequest onFailed = " + this);
                // Unbind results carry no message; only the code and the co-account id reach the
                // listeners.
                notifyUnbindResult(param.traceId, errCode, param.coAccountId);
            }

            @Override
            protected void onSuccess(int ret, String msg) {
                KTLog.i("KTCoBindingManager", "sendUnbindRequest response = " + this);
                notifyUnbindResult(param.traceId, 0, param.coAccountId);
            }
        });

        KTLog.i("KTCoBindingManager", "sendUnbindRequest : " + request.describe());
    }

    private boolean ensureSdkInit() {
        // 等待SDK初始化完成再加载本地账户
        boolean init = InitializerManager.getInstance().awaitInit(10 * 1000);
        if (!init) {
            KTLog.e("KTCoBindingManager", "ensureSdkInit timeout");
            return false;
        }

        // Loads the account so that the vuid checks and lookups in the request paths see the
        // stored login.
        AccountManager.getInstance().loadLocalAccount();
        return true;
    }

    public void bindCoAccount(CoBindingParam param) {
        KTLog.i("KTCoBindingManager", "api : bindCoAccount param = " + param);
        if (!ensureSdkInit()) {
            // -2150010 marks an init timeout in the bind and unbind paths.
            notifyBindResult(param.traceId, -2150010, "sdk init timeout", param.vuid, param.coAccountId);
            return;
        }
        sendBindRequest(param);
    }

    public KTCoBindingInfo queryCoBindingInfo(CoAccountParam param) {
        KTLog.i("KTCoBindingManager", "api : queryCoBindingInfo begin param = " + param);
        if (!ensureSdkInit()) {
            KTLog.i("KTCoBindingManager", "api : queryCoBindingInfo end result = " + null);
            // -1000 marks an init timeout here, distinct from the -1001 and -1002 that the query
            // itself returns.
            return KTCoBindingInfo.withErrorCode(-1000);
        }
        KTCoBindingInfo result = queryBindingInfo(param);
        KTLog.i("KTCoBindingManager", "api : queryCoBindingInfo end result = " + result);
        return result;
    }

    public void setRemoteCoBindingListener(IKTDownloadListener2 listener) {
        KTLog.i("KTCoBindingManager", "api : setRemoteCoBindingListener listener = " + listener);
        this.remoteListener = listener;
    }

    public void startAppCoBindingUi(CoUnbindParam param) {
        KTLog.i("KTCoBindingManager", "api : startAppCoBindingUi param = " + param);

        // The traceId given here is the only value the adapter filters events on.
        CoBindingListenerAdapter adapter = new CoBindingListenerAdapter(param.coAppid, param.coSign, param.traceId);
        AccountManager.getInstance().startAppCoBindingUi(param.traceId, adapter);
    }

    public void unbindCoAccount(CoBindingQueryParam param) {
        KTLog.i("KTCoBindingManager", "api : unbindCoAccount param = " + param);
        if (!ensureSdkInit()) {
            notifyUnbindResult(param.traceId, -2150010, param.coAccountId);
            return;
        }
        sendUnbindRequest(param);
    }

}
