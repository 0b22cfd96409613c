/*
 * Builds the danmaku comment-list GET URL from the fields of CommentListReqPara, which are copied
 * at construction. Whether pid is present decides which time value is sent and whether a session
 * key is included. Null strings become empty values, and the common parameters come last.
 */
package com.tencent.smartscreen.video.player.danmaku;

import android.text.TextUtils;

import com.tencent.ktsdk.ktplayerkit.api.danmaku.depands.IKTDanmakuDataLoader;
import com.tencent.qqlivetv.base.http.HttpUrlHelper;
import com.tencent.qqlivetv.base.http.impl.StringRequest;
import com.tencent.smartscreen.video.utils.VSConst;

public class DanmakuStepRequest extends StringRequest {
    private int resouceType; // resouceType
    // 视频id
    private String vid = ""; //vid
    // 视频所属专辑的cid
    private String cid = ""; //cid
    private String pid = "";//pid
    // columnid
    private String columnId = ""; //column_id
    private int videoType = -1; //video_type
    private String dmkey = ""; //dmKey
    private String sessionKey = ""; //sessionKey

    private int dmSpacerRow;

    private int dmNormalRow;
    //start time
    private long startTime = 1;
    //当前视频Position
    private long currentPosition;
    private boolean isFirst;
    // pid 是否非空
    private boolean hasPid;

    public DanmakuStepRequest(IKTDanmakuDataLoader.CommentListReqPara stepPara) {
        this.resouceType = stepPara.resouceType;
        this.vid = stepPara.vid;
        this.cid = stepPara.cid;
        this.pid = stepPara.pid;
        this.columnId = stepPara.columnId;
        this.videoType = stepPara.videoType;
        this.dmkey = stepPara.dmkey;
        this.isFirst = stepPara.isFirst;
        this.currentPosition = stepPara.currentPosition;
        this.dmNormalRow = stepPara.dmNormalRow;
        this.dmSpacerRow = stepPara.dmSpacerRow;
        this.sessionKey = stepPara.sessionKey;
        // hasPid is fixed here from the copied pid, so getUrl branches on the pid as it was at
        // construction.
        this.hasPid = !TextUtils.isEmpty(pid);
        this.startTime = stepPara.startTime;
    }

    @Override
    public String getUrl() {
        StringBuilder sb = new StringBuilder(HttpUrlHelper.getBaseUrl());
        sb.append(VSConst.DANMAKU_COMMENT_LIST_CGI);
        // Both spellings of the resource-type parameter carry the resouceType passed in from the
        // request parameters.
        sb.append("&resource_type=").append(resouceType);
        sb.append("&resouce_type=").append(resouceType);
        sb.append("&vid=").append(vid == null ? "" : vid);
        sb.append("&cid=").append(cid == null ? "" : cid);
        sb.append("&pid=").append(pid == null ? "" : pid);
        sb.append("&column_id=").append(columnId == null ? "" : columnId);
        sb.append("&video_type=").append(videoType);
        sb.append("&dmkey=").append(dmkey == null ? "" : dmkey);
        // With a pid, the requested startTime is sent; without one, the current playback position
        // is sent. For example, pid "p1", startTime 30 and position 1200 give start_time=30, while
        // an empty pid gives start_time=1200.
        sb.append("&start_time=").append(hasPid ? startTime : currentPosition);
        sb.append("&first=").append(isFirst ? 1 : 0);
        // The session key is sent only when there is no pid.
        if (!hasPid) {
            sb.append("&sessionkey=").append(sessionKey == null ? "" : sessionKey);
        }
        sb.append("&hv=1");
        HttpUrlHelper.appendCommonParams(sb);

        return sb.toString();
    }

    public void configureRetry(int socketTimeout, int maxNumRetries, float backoffMultiplier) {
        setRetryCount(maxNumRetries);
    }

    @Override
    public String getRequestName() {
        // Unlike the register request, this name is the same for every comment-list request.
        return "DanmakuStepRequest";
    }

    public void setAuthToken(String authToken) {
        // 不使用 token
    }
}
