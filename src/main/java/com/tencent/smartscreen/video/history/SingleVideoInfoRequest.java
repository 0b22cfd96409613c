/*
 * HTTP request for one video's detail record, identified by a vid and the cover cid, sending the
 * same identity headers as the cover request.
 */
package com.tencent.smartscreen.video.history;

import com.tencent.qqlivetv.base.config.AppConfig;
import com.tencent.qqlivetv.base.http.HttpUrlHelper;
import com.tencent.qqlivetv.base.http.impl.StringRequest;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.smartscreen.video.auth.KTAuthService;
import com.tencent.smartscreen.video.utils.VSConst;

import java.util.List;

class SingleVideoInfoRequest extends StringRequest {

    private final String cid;
    private final String vid;

    public SingleVideoInfoRequest(String cid, List<String> vids) {
        this.cid = cid;

        // Only the first vid is used. A null or empty list gives an empty vid, so the path ends
        // right after the detail path.
        this.vid = (vids != null && vids.size() > 0) ? vids.get(0) : "";
        setRequestMode(3);
        addParam("OTT-Identity",  KTAuthService.getInstance().getAppId() + ";" + AppContext.getContext().getPackageName() + ";" + AppConfig.getTvGuid());
        addParam("AccessToken", KTAuthService.getInstance().getSessionToken());
        addParam("Q-GUID", AppConfig.getTvGuid());
        addParam("Q-UA", AppConfig.getPlayerSign());
    }

    @Override
    public String getUrl() {
        StringBuilder builder = new StringBuilder();
        // The URL is the base, the detail path, the vid, then ?cid=. For example, vid "v1" and cid
        // "c1" give the detail path followed by "v1?cid=c1". A null cid is appended by
        // StringBuilder as the text "null".
        builder.append(HttpUrlHelper.getBaseUrl()).append(VSConst.VIDEO_DETAIL_CGI)
                .append(vid)
                .append("?cid=").append(cid);

        KTLog.i("SingleVideoInfoRequest", "makeRequestUrl url:" + builder);

        return builder.toString();
    }

    @Override
    public String getRequestName() {
        return "single video request";
    }

    @Override
    protected boolean isDirectResponse() {
        return true;
    }
}
