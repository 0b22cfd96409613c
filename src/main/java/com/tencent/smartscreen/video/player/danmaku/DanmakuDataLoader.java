/*
 * Serves the player kit's two danmaku fetches, registering a key through DanmakuStartRequest and
 * loading a comment list through DanmakuStepRequest. Each request is sent by HttpHelper, and its
 * result returns to the kit through DanmakuDataCallbackAdapter.
 */
package com.tencent.smartscreen.video.player.danmaku;

import com.tencent.ktsdk.ktplayerkit.api.danmaku.depands.IKTDanmakuDataLoader;
import com.tencent.qqlivetv.base.http.HttpHelper;

public class DanmakuDataLoader implements IKTDanmakuDataLoader {

    @Override
    public void loadCommentList(CommentListReqPara req, IDataLoaderCallback callback) {
        DanmakuStepRequest request = new DanmakuStepRequest(req);
        request.setRequestMode(3);
        request.setAuthToken(getToken());
        // Only the comment-list request gets a retry configuration; the register-key request goes
        // out with the defaults.
        request.configureRetry(5000, 3, 0.5F);
        HttpHelper.send(request, new DanmakuDataCallbackAdapter(callback));
    }

    @Override
    public void loadRegisterKey(RegisterKeyReqPara req, IDataLoaderCallback callback) {
        DanmakuStartRequest request = new DanmakuStartRequest(req);
        request.setAuthToken(getToken());
        request.setRequestMode(3);
        HttpHelper.send(request, new DanmakuDataCallbackAdapter(callback));
    }

    /**
     * Whatever this returns, both request types' setAuthToken ignore it.
     */
    private String getToken() {
        return null;
    }
}
