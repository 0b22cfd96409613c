/*
 * Requests grouped channel data for one channel from a fixed URL prefix and parses the body into
 * GroupDatas through the shared data-source service. It also overrides parseNetworkResponse to
 * delegate to the base class's preParseRsp.
 */
package com.tencent.qqlivetv.dataparse.request;

import android.text.TextUtils;

import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.dataparse.UrlConstants;
import com.tencent.qqlivetv.dataparse.bean.home.GroupDatas;
import com.tencent.qqlivetv.dataparse.service.DataParseServiceHelper;
import com.tencent.qqlivetv.modules.ott.network.TVNetworkResponse;
import com.tencent.qqlivetv.modules.ott.network.TVResponse;

import org.json.JSONException;

public class GroupDatasRequest extends BaseRequest<GroupDatas> {

    private static final String TAG = "GroupDatasRequest";

    private String channelId;
    private String pageContext;
    private int count;

    public GroupDatasRequest(String channelId, String pc, int cnt) {
        this.channelId = channelId;
        this.pageContext = pc;
        this.count = cnt;
        setRequestMode(3);
    }

    @Override
    public String makeRequestUrl() {
        StringBuilder url = new StringBuilder();
        url.append(UrlConstants.CGIPrefix.URL_CHANNEL_DATA_SOURCES);
        url.append(channelId);
        url.append("/groupdata");
        // Example: channel 5, count 10 and page context p2 give prefix + 5/groupdata?cnt=10&pc=p2;
        // with no page context the pc parameter is left out entirely.
        url.append("?cnt=" + count);
        if (!TextUtils.isEmpty(pageContext)) {
            url.append("&pc=").append(pageContext);
        }
        return url.toString();
    }

    @Override
    public TVResponse<GroupDatas> parseNetworkResponse(TVNetworkResponse response) {

        // Response handling is handed to the base class's preParseRsp; this class adds no logic of
        // its own at this step.
        return super.preParseRsp(response);
    }

    @Override
    public GroupDatas parse(String str) throws JSONException {
        if(TextUtils.isEmpty(str)) {
            return null;
        }
        // Every non-empty body is logged in full at info level before parsing.
        KTLog.i(TAG, "responseString:" + str);

        return DataParseServiceHelper.getDataSoucesService().parseGroupDatasFromJson(str);
    }

    @Override
    public String getRequstName() {
        return "request_group_data";
    }
}
