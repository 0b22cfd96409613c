/*
 * Builds the request URL for one data source inside a provider channel and turns the JSON reply
 * into a ChannelFeedData through the shared data-source service. The constructor fixes the path
 * and paging fields, and makeRequestUrl reads them. parseNetworkResponse hands the raw reply to
 * the inherited preParseRsp, and parse does the JSON conversion.
 */
package com.tencent.qqlivetv.dataparse.request;

import android.text.TextUtils;

import com.tencent.qqlivetv.dataparse.UrlConstants;
import com.tencent.qqlivetv.dataparse.bean.home.ChannelFeedData;
import com.tencent.qqlivetv.dataparse.service.DataParseServiceHelper;
import com.tencent.qqlivetv.dataparse.service.IDataSoucesService;
import com.tencent.qqlivetv.modules.ott.network.TVNetworkResponse;
import com.tencent.qqlivetv.modules.ott.network.TVResponse;

import org.json.JSONException;

public class ProviderChannelDataRequest extends BaseRequest<ChannelFeedData> {
    private String dsId;
    private String channelID;
    private String pageContext;
    private int pageCnt;

    public ProviderChannelDataRequest(String channelID, String dsId, String pageContext, int cnt) {
        this.channelID = channelID;
        this.dsId = dsId;
        this.pageContext = pageContext;
        this.pageCnt = cnt;
        // A zero or negative count falls back to 20, so the URL always carries a positive cnt.
        if (pageCnt <= 0) {
            pageCnt = 20;
        }
    }

    @Override
    public String makeRequestUrl() {
        StringBuilder urlB = new StringBuilder();
        urlB.append(UrlConstants.CGIPrefix.URL_CHANNELS_FOR_PROVIDER);
        // An empty or null channel ID is replaced by the path segment "chosen". For example, a
        // null channel, dsId "7", no page context and cnt 0 give prefix +
        // "chosen/datasource/7?cnt=20&scene_type=1".
        if (!TextUtils.isEmpty(channelID)) {
            urlB.append(channelID);
        } else {
            urlB.append("chosen");
        }
        urlB.append("/datasource/");
        urlB.append(dsId);
        urlB.append("?cnt=");
        urlB.append(pageCnt);
        if (!TextUtils.isEmpty(pageContext)) {
            urlB.append("&pc=");
            urlB.append(pageContext);
        }
        urlB.append("&scene_type=1");
        return urlB.toString();
    }

    @Override
    public TVResponse<ChannelFeedData> parseNetworkResponse(TVNetworkResponse networkResponse) {
        return super.preParseRsp(networkResponse);
    }

    @Override
    public ChannelFeedData parse(String json) throws JSONException {
        IDataSoucesService service = DataParseServiceHelper.getDataSoucesService();
        return service.parseChannelFeedFromJson(json);
    }

    @Override
    public String getRequstName() {
        return "request_channel_data_sources_for_provider";
    }
}
