/*
 * HTTP request for cover details that carries a list of cids and identity headers built from auth
 * and app config. The URL path depends on how many cids there are.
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

class CoverInfoRequest extends StringRequest {

    /**
     * The caller's list is stored as is, not copied, so changes made to it before getUrl runs
     * change the URL.
     */
    public final List<String> cids;

    public CoverInfoRequest(List<String> ids) {
        cids = ids;
        setRequestMode(3);
        addParam("OTT-Identity",  KTAuthService.getInstance().getAppId() + ";" + AppContext.getContext().getPackageName() + ";" + AppConfig.getTvGuid());
        addParam("AccessToken", KTAuthService.getInstance().getSessionToken());
        addParam("Q-GUID", AppConfig.getTvGuid());
        addParam("Q-UA", AppConfig.getPlayerSign());
    }

    @Override
    public String getUrl() {
        // A null or empty list makes getUrl return null.
        if (cids != null && cids.size() > 0) {
            StringBuilder url = new StringBuilder();
            url.append(HttpUrlHelper.getBaseUrl());

            // One cid is appended directly to the single-cover path. Several cids go on the list
            // path joined by commas, with no trailing comma: [a, b, c] gives the list path
            // followed by "a,b,c".
            if (cids.size() == 1) {
                url.append(VSConst.COVER_INFO_CGI)
                        .append(cids.get(0));
            }
            else {
                url.append(VSConst.COVER_INFO_LIST_CGI);
                for (int i = 0; i < cids.size(); i++) {
                    url.append(cids.get(i));
                    if (i < cids.size() - 1) {
                        url.append(",");
                    }
                }

            }
            KTLog.i("CoverInfoRequest", "makeRequestUrl url:" + url);
            return url.toString();
        }
        return null;
    }

    @Override
    public String getRequestName() {
        return "Cover info request";
    }

    @Override
    protected boolean isDirectResponse() {
        return true;
    }
}
