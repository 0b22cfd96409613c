/*
 * Builds the URL that lists the data sources of a provider channel and parses the JSON reply into
 * DataSources via the shared data-source service. It follows the same pattern as the per-source
 * request, but its path ends in "/datasources" with no source ID. The constructor sets the fields,
 * makeRequestUrl reads them, parseNetworkResponse defers to the inherited preParseRsp, and parse
 * converts the body.
 */
package com.tencent.qqlivetv.dataparse.request;

import android.text.TextUtils;

import com.tencent.qqlivetv.dataparse.UrlConstants;
import com.tencent.qqlivetv.dataparse.bean.home.DataSources;
import com.tencent.qqlivetv.dataparse.service.DataParseServiceHelper;
import com.tencent.qqlivetv.dataparse.service.IDataSoucesService;
import com.tencent.qqlivetv.modules.ott.network.TVNetworkResponse;
import com.tencent.qqlivetv.modules.ott.network.TVResponse;

import org.json.JSONException;

public class ProviderChannelRequest extends BaseRequest<DataSources> {
    private static final String TAG = "ProviderChannelRequest";

    private String channelID;
    private String pageContext;
    private int pageCnt;

    public ProviderChannelRequest(String channelID, String pageContext, int cnt) {
        this.channelID = channelID;
        this.pageContext = pageContext;
        this.pageCnt = cnt;
        // Counts of zero or below become 20, so cnt in the URL is never zero or negative.
        if (pageCnt <= 0) {
            pageCnt = 20;
        }
    }

    @Override
    public String makeRequestUrl() {
        StringBuilder urlB = new StringBuilder();
        urlB.append(UrlConstants.CGIPrefix.URL_CHANNELS_FOR_PROVIDER);
        // A missing channel ID means the "chosen" segment. With channel "c1", page context "p2"
        // and cnt 5, the result is prefix + "c1/datasources?cnt=5&pc=p2&scene_type=1".
        if (!TextUtils.isEmpty(channelID)) {
            urlB.append(channelID);
        } else {
            urlB.append("chosen");
        }
        urlB.append("/datasources?");
        urlB.append("cnt=");
        urlB.append(pageCnt);
        if (!TextUtils.isEmpty(pageContext)) {
            urlB.append("&pc=");
            urlB.append(pageContext);
        }
        urlB.append("&scene_type=1");
        return urlB.toString();
    }

    @Override
    public TVResponse<DataSources> parseNetworkResponse(TVNetworkResponse networkResponse) {
        return super.preParseRsp(networkResponse);
    }

    @Override
    public DataSources parse(String json) throws JSONException {
        IDataSoucesService service = DataParseServiceHelper.getDataSoucesService();
        return service.parseDataSourceFromJson(json);
    }

    @Override
    public String getRequstName() {
        return "request_channel_data_for_provider";
    }
}
