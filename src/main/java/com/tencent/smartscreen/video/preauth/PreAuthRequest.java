/*
 * Builds the GET URL for a pre-auth check from a MediaItem. Each identifier is added only when its
 * field is non-empty, so the URL may carry any subset of them, and the shared common parameters
 * are appended last.
 */
package com.tencent.smartscreen.video.preauth;

import android.text.TextUtils;

import com.tencent.qqlivetv.base.http.HttpUrlHelper;
import com.tencent.qqlivetv.base.http.impl.StringRequest;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.smartscreen.video.api.MediaItem;
import com.tencent.smartscreen.video.utils.VSConst;

class PreAuthRequest extends StringRequest {
    private final MediaItem params;

    public PreAuthRequest(MediaItem params) {
        this.params = params;
    }


    @Override
    public String getUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(HttpUrlHelper.getBaseUrl());
        sb.append(VSConst.PRE_AUTH_CGI);
        // The item's id field is sent as cid, title as vid, cover as pid and url as view_id, in
        // that order.
        if (!TextUtils.isEmpty(params.id)) {
            sb.append("&cid=");
            sb.append(params.id);
        }

        if (!TextUtils.isEmpty(params.title)) {
            sb.append("&vid=");
            sb.append(params.title);
        }

        if (!TextUtils.isEmpty(params.cover)) {
            sb.append("&pid=");
            sb.append(params.cover);
        }

        // The parameter is named view_id here, unlike viewid in the clarity request.
        if (!TextUtils.isEmpty(params.url)) {
            sb.append("&view_id=");
            sb.append(params.url);
        }

        // Fields are appended as they are, with no encoding step in this method.
        HttpUrlHelper.appendCommonParams(sb);
        KTLog.i("PreAuthRequest", "makeRequestUrl url=" + sb);
        return sb.toString();
    }

    @Override
    public String getRequestName() {
        return "Pre auth";
    }
}
