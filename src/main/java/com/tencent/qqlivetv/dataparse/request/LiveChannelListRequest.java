/*
 * Fetches the live channel list from one fixed URL and hands the body, unchecked, to the shared
 * service to build a LiveChannelList.
 */
package com.tencent.qqlivetv.dataparse.request;

import com.tencent.qqlivetv.dataparse.UrlConstants;
import com.tencent.qqlivetv.dataparse.bean.home.LiveChannelList;
import com.tencent.qqlivetv.dataparse.service.DataParseServiceHelper;

import org.json.JSONException;

public class LiveChannelListRequest extends BaseRequest<LiveChannelList> {

    @Override
    public String makeRequestUrl() {
        // The URL has no variable parts, so every instance requests the same address.
        StringBuilder url = new StringBuilder();
        url.append(UrlConstants.CGIPrefix.URL_LIVE_CHANNEL);
        return url.toString();
    }

    @Override
    public LiveChannelList parse(String str) throws JSONException {
        return DataParseServiceHelper.getDataSoucesService().parseLiveChannelListFromJson(str);
    }

    @Override
    public String getRequstName() {
        return null;
    }

}
