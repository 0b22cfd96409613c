/*
 * Talks to the follow cloud service for the signed-in account. The add, cancel and list methods
 * check input and login, then send a FollowCloudRequest, and every answer reaches the caller
 * through a ResponseCallback. Single and batch changes share FollowHttpCallback, which parses the
 * JSON off the delivering thread. The list goes through FollowListRequest, a SerialRequester paged
 * by number. parseFollowResult is the one parser for both paths, turning the server reply into a
 * success or failure ResponseInfo, and validation or login failures are reported through the
 * callback before any request is sent.
 */
package com.tencent.smartscreen.video.follow;

import android.text.TextUtils;

import com.tencent.qqlivetv.base.http.HttpHelper;
import com.tencent.qqlivetv.base.http.ResponseCallback.RespError;
import com.tencent.qqlivetv.base.http.impl.StringCallbackRequest;
import com.tencent.qqlivetv.base.http.impl.StringRequest;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.thread.ThreadPools;
import com.tencent.qqlivetv.base.utils.CollectionUtils;
import com.tencent.qqlivetv.base.utils.JsonUtils;
import com.tencent.smartscreen.video.account.AccountConfig;
import com.tencent.smartscreen.video.cloud.CloudDataWrapper;
import com.tencent.smartscreen.video.cloud.CloudResponseHelper;
import com.tencent.smartscreen.video.cloud.ResponseCallback;
import com.tencent.smartscreen.video.cloud.ResponseInfo;
import com.tencent.smartscreen.video.cloud.SerialRequester;
import com.tencent.smartscreen.video.data.dto.FollowInfoDTO;
import com.tencent.smartscreen.video.data.dto.FollowResultDTO;
import com.tencent.smartscreen.video.data.po.FollowInfo;
import com.tencent.smartscreen.video.utils.VSConst;
import com.tencent.smartscreen.video.utils.VideoInfoUtils;

import java.util.ArrayList;
import java.util.List;

class FollowCloudManager {

    private static final String TAG = "FollowCloudManager";

    /**
     * Pages through the follow list; each page builds its own request carrying no follow items and
     * is parsed by parseFollowResult.
     */
    class FollowListRequest extends SerialRequester<FollowInfo> {

        public FollowListRequest(ResponseCallback<FollowInfo> callback) {
            super(callback);
        }


        @Override
        public StringRequest createRequest(int page) {
            return new FollowCloudRequest(page, VSConst.CloudReqType.CLOUD_REQUEST_FOLLOW_GETLIST, null);
        }

        @Override
        public ResponseInfo<FollowInfo> parseResponse(String result, int page) {
            return parseFollowResult(result, 4, page);
        }

        @Override
        public void onItemsLoaded(List<FollowInfo> data) {
            // A null or empty page list is returned unchanged; otherwise it is sorted in place by
            // view time.
            if (CollectionUtils.isListEmpty(data)) {
                return;
            }
            VideoInfoUtils.sortByViewTime(data);
        }
    }


    /**
     * Receives the reply to one add or cancel request; operation and page are kept so they can be
     * passed on to parseFollowResult with the reply.
     */
    class FollowHttpCallback extends StringCallbackRequest {

        private final int operation;
        private final int page;
        private final ResponseCallback<FollowInfo> callback;


        FollowHttpCallback(int operation, int page, ResponseCallback<FollowInfo> callback) {
            this.operation = operation;
            this.page = page;
            this.callback = callback;
        }

        private void handleResponse(String result) {
            dispatchResult(result);
        }

        /**
         * Without a callback there is nobody to notify, so the reply is dropped after logging.
         */
        private void dispatchResult(String result) {
            ResponseCallback<FollowInfo> callback = FollowHttpCallback.this.callback;
            if (callback == null) {
                KTLog.e(TAG, "callback failure, callback object is null");
                return;
            }

            ResponseInfo<FollowInfo> response = parseFollowResult(result, operation, page);
            CloudResponseHelper.callbackResponse(response, callback);
        }


        @Override
        public void onSuccess(String result, boolean fromCache) {
            // Parsing moves to the compute pool so JSON decoding does not run on the thread that
            // delivered the response.
            ThreadPools.executeCompute(() -> handleResponse(result));
        }

        @Override
        public void onFailure(RespError httpError) {
            KTLog.e(TAG, "follow failure code=" +
                    httpError.errCode + ", biz=" + httpError.bizCode + ", msg=" + httpError.errMsg);
            // The business code is also handed to the account layer, as happens with a non-zero
            // ret in a parsed reply.
            AccountConfig.checkErrorCode("follow", httpError.bizCode);
            // Failures are forwarded with the business code and message, not the transport error
            // code.
            CloudResponseHelper.callbackFailure(callback, httpError.bizCode, httpError.errMsg);
        }
    }

    /**
     * Turns a raw reply into a ResponseInfo. Unparseable JSON or a missing result or data block
     * gives failure -10001, and a non-zero ret gives a failure carrying the server's code and
     * message. Otherwise the result is a success with cmd, page, count and total.
     */
    private ResponseInfo<FollowInfo> parseFollowResult(String result, int operation, int page) {
        FollowResultDTO followResult = null;
        try {
            followResult = JsonUtils.getGson().fromJson(result, FollowResultDTO.class);
        } catch (Exception e) {
            // A malformed body is only logged here; the null check below turns it into failure
            // -10001.
            KTLog.printStackTrace(e);
        }

        if (followResult == null || followResult.result == null
                || followResult.data == null) {
            KTLog.e(TAG, "followResult or result or data is null");
            return CloudResponseHelper.failureResponse(-10001,
                    "result or data is empty");
        }

        if (followResult.result.ret != 0) {
            KTLog.e(TAG, "Follow response error code=" +
                    followResult.result.ret + ", message=" + followResult.result.msg);
            AccountConfig.checkErrorCode("follow", followResult.result.ret);
            return CloudResponseHelper.failureResponse(followResult.result.ret, followResult.result.msg);
        }


        int cmd = followResult.data.cmd;
        int total = followResult.data.total;
        int count = 0;
        // An empty account still succeeds, with count 0 and a null list instead of an empty one.
        if (total == 0) {
            KTLog.i(TAG, "Follow response succeed total == 0");
            return CloudResponseHelper.successResponse(cmd, page, count, total, null);
        }


        ArrayList<FollowInfo> list = new ArrayList<>();
        if (!CollectionUtils.isListEmpty(followResult.data.vidlist)) {
            // count is the size of the raw vidlist before filtering, so it can exceed the list: 5
            // entries of which 3 are "video" or "cover" give count 5 and a list of 3.
            count = followResult.data.vidlist.size();
            for (FollowInfoDTO follow : followResult.data.vidlist) {
                // Only entries typed "video" or "cover" are converted; every other type is
                // dropped.
                if (TextUtils.equals(follow.videoType, "video")
                        || TextUtils.equals(follow.videoType, "cover")) {
                    FollowInfo info = CloudDataWrapper.toFollowInfo(follow);
                    list.add(info);
                }
            }
        }

        return CloudResponseHelper.successResponse(cmd, page, count, total, list);
    }

    /**
     * Returns false after already sending -10009 when nobody is signed in, or -10005 when the
     * account has expired, so callers only need to return.
     */
    private boolean checkLogin(ResponseCallback<FollowInfo> callback) {
        if (!AccountConfig.isLoggedIn()) {
            CloudResponseHelper.callbackFailure(callback,
                    -10009, "please login");
            return false;
        }

        if (AccountConfig.isExpired()) {
            CloudResponseHelper.callbackFailure(callback,
                    -10005, "account is expired");
            return false;
        }
        return true;
    }

    public void addFollow(FollowInfo info, ResponseCallback<FollowInfo> callback) {
        if (info == null) {
            CloudResponseHelper.callbackFailure(callback,
                    -10004, "follow info is null");
            return;
        }

        if (!checkLogin(callback)) {
            return;
        }

        // A single item is wrapped in a list because the request takes a list; page is always 0
        // for changes.
        ArrayList<FollowInfo> infos = new ArrayList<>();
        infos.add(info);

        FollowCloudRequest request = new FollowCloudRequest(0,
                VSConst.CloudReqType.CLOUD_REQUEST_FOLLOW_ADD, infos);
        // Adds use operation 1 and cancels use 2 in FollowHttpCallback; both use page 0.
        HttpHelper.send(request, new FollowHttpCallback(1, 0, callback));
    }

    public void addFollows(List<FollowInfo> infos, ResponseCallback<FollowInfo> callback) {
        // A null or empty list fails with -10004, the same code and message as a null single item.
        if (CollectionUtils.isListEmpty(infos)) {
            CloudResponseHelper.callbackFailure(callback,
                    -10004, "follow info is null");
            return;
        }

        if (!checkLogin(callback)) {
            return;
        }

        FollowCloudRequest request = new FollowCloudRequest(0,
                VSConst.CloudReqType.CLOUD_REQUEST_FOLLOW_ADD, infos);
        HttpHelper.send(request, new FollowHttpCallback(1, 0, callback));
    }

    public void cancelFollow(FollowInfo info, ResponseCallback<FollowInfo> callback) {
        if (info == null) {
            CloudResponseHelper.callbackFailure(callback,
                    -10004, "follow info is null");
            return;
        }

        if (!checkLogin(callback)) {
            return;
        }


        ArrayList<FollowInfo> infos = new ArrayList<>();
        infos.add(info);

        FollowCloudRequest request = new FollowCloudRequest(0,
                VSConst.CloudReqType.CLOUD_REQUEST_FOLLOW_CANCEL, infos);
        HttpHelper.send(request, new FollowHttpCallback(2, 0, callback));
    }

    public void cancelFollows(List<FollowInfo> infos, ResponseCallback<FollowInfo> callback) {
        // Unlike addFollows, an empty cancel list fails with -10003.
        if (infos == null || infos.size() <= 0) {
            CloudResponseHelper.callbackFailure(callback,
                    -10003, "follow info list is empty");
            return;
        }

        if (!checkLogin(callback)) {
            return;
        }

        FollowCloudRequest request = new FollowCloudRequest(0,
                VSConst.CloudReqType.CLOUD_REQUEST_FOLLOW_CANCEL, infos);
        HttpHelper.send(request, new FollowHttpCallback(2, 0, callback));
    }

    public void getFollowList(ResponseCallback<FollowInfo> callback) {
        if (!checkLogin(callback)) {
            return;
        }

        // Loading starts at page 0 on a fresh FollowListRequest bound to this callback.
        new FollowListRequest(callback).loadPage(0);
    }

}
