/*
 * Fetches match lives for one live id from the live prefix plus /matchlives, and parses the body
 * into MatchLives through the shared service.
 */
package com.tencent.qqlivetv.dataparse.request;

import com.tencent.qqlivetv.dataparse.UrlConstants;
import com.tencent.qqlivetv.dataparse.bean.home.MatchLives;
import com.tencent.qqlivetv.dataparse.service.DataParseServiceHelper;

import org.json.JSONException;

public class LiveChannelFeedRequest extends BaseRequest<MatchLives>{
    private String liveID;

    public LiveChannelFeedRequest(String liveID) {
        this.liveID = liveID;
        setRequestMode(3);
    }

    @Override
    public String makeRequestUrl() {
        StringBuilder url = new StringBuilder();
        url.append(UrlConstants.CGIPrefix.URL_LIVE_PREFIX).append(liveID).append("/matchlives");
        return url.toString();
    }

    @Override
    public MatchLives parse(String str) throws JSONException {
        // There is no empty-body check here, so null or empty strings go straight to the parser.
        return DataParseServiceHelper.getDataSoucesService().parseMatchLivesFromJson(str);
    }

    @Override
    public String getRequstName() {
        return null;
    }
}
