/*
 * Fetches one data source feed of a channel and parses it into ChannelFeedData through the data
 * source service, returning null for an empty body.
 */
package com.tencent.qqlivetv.dataparse.request;

import android.text.TextUtils;

import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.dataparse.bean.home.ChannelFeedData;
import com.tencent.qqlivetv.dataparse.service.DataParseServiceHelper;
import com.tencent.qqlivetv.dataparse.service.IDataSoucesService;

import org.json.JSONException;

public class ChannelFeedRequest extends BaseRequest<ChannelFeedData> {
    private static String TAG = "DataSourcesRequest";

    public String mUrl;
    public String mChannelId;
    public String mSourceId;
    public int count;
    public String pageContext;

    /**
     * 请求频道数据
     */
    public ChannelFeedRequest(String url, String channelId) {
        // This constructor sets request mode 3 but leaves mSourceId, count and pageContext unset,
        // so makeRequestUrl writes them as "null", 0 and "null" unless the public fields are
        // assigned first.
        mUrl = url;
        mChannelId = channelId;
        setRequestMode(3);
    }

    @Override
    public String makeRequestUrl() {
        // For url "u/", channel "c", source "s", count 10 and pc "p" the result is
        // "u/c/datasource/s?cnt=10&pc=p"; pc is sent even when it is null or empty.
        return mUrl + mChannelId + "/datasource/" + mSourceId + "?cnt=" + count + "&pc=" + pageContext;
    }

    @Override
    public ChannelFeedData parse(String responseString) throws JSONException {
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }
        KTLog.i(TAG, "responseString:" + responseString);
        IDataSoucesService iDataSoucesService = DataParseServiceHelper.getDataSoucesService();
        ChannelFeedData channelFeedData = iDataSoucesService.parseChannelFeedFromJson(responseString);
        return channelFeedData;
    }

    @Override
    public String getRequstName() {
        return "request_channel_feed_data";
    }

    /**
     * 请求频道数据
     * @param url           接口地址
     * @param channelId     频道ID
     * @param sourceId      feed id
     * @param count         个数
     * @param pageContext   分页上下文
     */
    public ChannelFeedRequest(String url, String channelId,
                              String sourceId, int count, String pageContext) {
        // Unlike the two-argument constructor, this one does not call setRequestMode(3).
        mUrl = url;
        mChannelId = channelId;
        mSourceId = sourceId;
        this.count = count;
        this.pageContext = pageContext;
    }
}
