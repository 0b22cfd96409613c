/*
 * Builds the danmaku register-key GET URL from the fields of RegisterKeyReqPara, which are copied
 * once at construction. Null strings are sent as empty values, and the common parameters are
 * appended last.
 */
package com.tencent.smartscreen.video.player.danmaku;

import android.text.TextUtils;

import com.tencent.ktsdk.ktplayerkit.api.danmaku.depands.IKTDanmakuDataLoader;
import com.tencent.qqlivetv.base.http.HttpUrlHelper;
import com.tencent.qqlivetv.base.http.impl.StringRequest;
import com.tencent.smartscreen.video.utils.VSConst;

public class DanmakuStartRequest extends StringRequest {
    // 视频id
    private String vid = "";
    // 视频所属专辑的cid
    private String cid = "";
    private String pid = "";
    // columnid
    private String columnId = "";
    private int videoType = -1;

    public DanmakuStartRequest(IKTDanmakuDataLoader.RegisterKeyReqPara mRegKeyPara) {
        this.vid = mRegKeyPara.vid;
        this.cid = mRegKeyPara.cid;
        this.pid = mRegKeyPara.pid;
        this.columnId = mRegKeyPara.columnId;
        this.videoType = mRegKeyPara.videoType;
    }

    @Override
    public String getRequestName() {
        // The name leaves out pid, so requests that differ only by pid get the same name.
        return "DanmakuStartRequest_" + vid + "_" + cid + "_" + columnId + "_" + videoType;
    }

    @Override
    public String getUrl() {
        StringBuilder sb = new StringBuilder(HttpUrlHelper.getBaseUrl());
        sb.append(VSConst.DANMAKU_REGISTER_CGI);
        sb.append("&resouce_type=");
        // Both spellings of the resource-type parameter carry the same value: 2 when pid is null
        // or empty, 1 otherwise.
        sb.append(TextUtils.isEmpty(pid) ? 2 : 1);
        sb.append("&resource_type=");
        sb.append(!TextUtils.isEmpty(pid) ? 1 : 2);
        sb.append("&vid=").append(vid == null ? "" : vid);
        sb.append("&cid=").append(cid == null ? "" : cid);
        sb.append("&pid=").append(pid == null ? "" : pid);
        sb.append("&column_id=").append(columnId == null ? "" : columnId);
        // videoType is sent as-is, so an unset value appears as -1.
        sb.append("&video_type=").append(videoType);
        sb.append("&hv=1");
        HttpUrlHelper.appendCommonParams(sb);

        return sb.toString();
    }

    public void setAuthToken(String authToken) {
        // 不使用 token
    }
}
