/*
 * Builds the GET URL for a clarity pre-auth check from a PlayStartInfo. The URL is the base URL,
 * the clarity CGI path, either the pid/sid/viewid or the cid/vid identifiers, the requested
 * definition, an optional trial flag and the shared common parameters.
 */
package com.tencent.smartscreen.video.preauth;

import com.tencent.qqlivetv.base.http.HttpUrlHelper;
import com.tencent.qqlivetv.base.http.impl.StringRequest;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.utils.StringUtils;
import com.tencent.smartscreen.video.api.PlayStartInfo;
import com.tencent.smartscreen.video.utils.VSConst;

public class ClarityPreAuthRequest extends StringRequest {
    private final PlayStartInfo params;

    public ClarityPreAuthRequest(PlayStartInfo params) {
        this.params = params;
    }

    @Override
    public String getUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(HttpUrlHelper.getBaseUrl());
        sb.append(VSConst.CLARITY_PRE_AUTH_CGI);
        // usePid selects the identifier set; the two sets are never mixed. Null fields become
        // empty values, so usePid with pid "p1", sid null and viewId "v" yields
        // "&pid=p1&sid=&viewid=v".
        if (params.usePid){
            sb.append("&pid=");
            sb.append(StringUtils.nullToEmpty(params.pid));
            sb.append("&sid=");
            sb.append(StringUtils.nullToEmpty(params.sid));
            sb.append("&viewid=");
            sb.append(StringUtils.nullToEmpty(params.viewId));
        }else {
            sb.append("&cid=");
            sb.append(StringUtils.nullToEmpty(params.cid));
            sb.append("&vid=");
            sb.append(StringUtils.nullToEmpty(params.vid));
        }
        sb.append("&definition=");
        sb.append(StringUtils.nullToEmpty(params.clarity));

        // The trial flag is added only when true; a non-trial request leaves the parameter out.
        if(params.isTry){
            sb.append("&is_try=1");
        }

        // Common parameters go last, after every request-specific parameter.
        HttpUrlHelper.appendCommonParams(sb);
        KTLog.i("ClarityPreAuthRequest", "makeRequestUrl url=" + sb);
        return sb.toString();
    }

    @Override
    public String getRequestName() {
        return "Clarity pre auth";
    }
}
