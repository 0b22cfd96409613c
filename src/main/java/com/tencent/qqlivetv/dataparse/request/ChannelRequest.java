/*
 * Fetches channel data from a caller-supplied URL, used unchanged, and parses the body into
 * ChannelData through the data source service.
 */
package com.tencent.qqlivetv.dataparse.request;

import android.text.TextUtils;

import com.tencent.qqlivetv.dataparse.bean.home.ChannelData;
import com.tencent.qqlivetv.dataparse.service.DataParseServiceHelper;
import com.tencent.qqlivetv.dataparse.service.IDataSoucesService;

import org.json.JSONException;

public class ChannelRequest extends BaseRequest<ChannelData> {
    private static String TAG = "DataSourcesRequest";

    public String mUrl;

    /**
     * 请求频道数据
     */
    public ChannelRequest(String url) {
        mUrl = url;
        setRequestMode(3);
    }

    @Override
    public String makeRequestUrl() {
        // No parameters are added here, so the URL must already be complete.
        return mUrl;
    }

    @Override
    public ChannelData parse(String responseString) throws JSONException {
        // An empty or null body gives null without calling the service.
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }
        IDataSoucesService iDataSoucesService = DataParseServiceHelper.getDataSoucesService();
        // Whatever the service returns, null included, is passed through.
        ChannelData channelData = iDataSoucesService.parseChannelFromJson(responseString);
        return channelData;
    }


    @Override
    public String getRequstName() {
        return "request_channel_data";
    }

}
