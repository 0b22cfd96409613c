/*
 * Fetches one match's status from the live prefix, the competition id, /matchstatus/ and the match
 * id, and parses the body into MatchStatus.
 */
package com.tencent.qqlivetv.dataparse.request;

import com.tencent.qqlivetv.dataparse.UrlConstants;
import com.tencent.qqlivetv.dataparse.bean.home.MatchStatus;
import com.tencent.qqlivetv.dataparse.service.DataParseServiceHelper;

import org.json.JSONException;

public class LiveStatusRequest extends BaseRequest<MatchStatus>{
    private String competitionID;
    private String matchID;

    public LiveStatusRequest(String competitionID, String matchID) {
        this.competitionID = competitionID;
        this.matchID = matchID;
        setRequestMode(3);
    }

    @Override
    public String makeRequestUrl() {
        StringBuilder url = new StringBuilder();
        // Example: competition c1 and match m7 give prefix + c1/matchstatus/m7; nothing is
        // inserted between the prefix and the competition id.
        url.append(UrlConstants.CGIPrefix.URL_LIVE_PREFIX).append(competitionID).append("/matchstatus/").append(matchID);
        return url.toString();
    }

    @Override
    public MatchStatus parse(String str) throws JSONException {
        // The body is passed to the parser without an empty check.
        return DataParseServiceHelper.getDataSoucesService().parseMatchStatusFromJson(str);
    }

    @Override
    public String getRequstName() {
        return null;
    }
}
