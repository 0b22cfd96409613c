/*
 * Requests a page of data sources for one channel and parses the body into DataSources through the
 * shared data-source service. The URL is the base URL, the channel id, a /datasources path, and
 * cnt and pc parameters.
 */
package com.tencent.qqlivetv.dataparse.request;

import android.text.TextUtils;

import com.tencent.qqlivetv.dataparse.bean.home.DataSources;
import com.tencent.qqlivetv.dataparse.service.DataParseServiceHelper;

import org.json.JSONException;

public class DataSourcesRequest extends BaseRequest<DataSources> {

    private static String TAG = "DataSourcesRequest";

    private String mUrl;		// cgi
    private String channelId;	// 频道id
    private int count;			// 获取个数
    private String pageContext;	// 翻页信息

    public DataSourcesRequest(String url, String id, int cnt, String pc) {
        mUrl = url;
        channelId = id;
        count = cnt;
        pageContext = pc;
        setRequestMode(3);
    }

    @Override
    public String makeRequestUrl() {

        StringBuilder url = new StringBuilder();
        url.append(mUrl);
        url.append(channelId);
        // Example: channel 100, count 20 and no page context give mUrl +
        // 100/datasources?cnt=20&pc= .
        url.append("/datasources" + "?cnt=" + count);
        // The pc key is always present, but its value is written only when pageContext is
        // non-empty, so a null or empty one sends an empty pc.
        url.append("&pc=");
        if (!TextUtils.isEmpty(pageContext)) {
            url.append(pageContext);
        }
        return url.toString();
    }

    @Override
    public DataSources parse(String str) throws JSONException {

        // An empty body returns null without calling the parser.
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        return DataParseServiceHelper.getDataSoucesService().parseDataSourceFromJson(str);
    }

    @Override
    public String getRequstName() {
        return "request_channel_data_sources";
    }
}
