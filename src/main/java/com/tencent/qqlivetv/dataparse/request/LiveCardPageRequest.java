/*
 * Fetches a live card page for one live id and parses it in two stages. The data-source service
 * first turns the body into a CardPageInfo. Each card's own cardContents JSON string is then
 * parsed into liveCardContent, walking child cards depth-first. The URL is the live prefix, the
 * live id, /matchlives and protocol=1.
 */
package com.tencent.qqlivetv.dataparse.request;

import android.text.TextUtils;

import com.tencent.qqlivetv.dataparse.UrlConstants;
import com.tencent.qqlivetv.dataparse.bean.feed.CardInfo;
import com.tencent.qqlivetv.dataparse.bean.feed.CardPageInfo;
import com.tencent.qqlivetv.dataparse.service.DataParseServiceHelper;
import com.tencent.qqlivetv.dataparse.service.IDataSoucesService;

import java.util.List;

import org.json.JSONException;

public class LiveCardPageRequest extends BaseRequest<CardPageInfo> {

    private String liveID;

    public LiveCardPageRequest(String liveID) {
        this.liveID = liveID;
        setRequestMode(3);
    }

    @Override
    public String makeRequestUrl() {
        StringBuilder url = new StringBuilder();
        url.append(UrlConstants.CGIPrefix.URL_LIVE_PREFIX).append(liveID).append("/matchlives");
        // The protocol=1 parameter sets this URL apart from LiveChannelFeedRequest, which uses the
        // same path without it.
        url.append("?protocol=1");
        return url.toString();
    }

    @Override
    public CardPageInfo parse(String str) throws JSONException {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        IDataSoucesService service = DataParseServiceHelper.getDataSoucesService();
        CardPageInfo cardPage = service.parseCardPageInfoFromJson(str);
        // Card content is parsed only when the page and its card list are present and non-empty;
        // otherwise the page is returned as the service produced it.
        if (cardPage != null && cardPage.cards != null && !cardPage.cards.isEmpty()) {
            parseCardContent(service, cardPage.cards);
        }
        return cardPage;
    }

    // Parses each card's raw content, recursing into child cards
    private void parseCardContent(IDataSoucesService service, List<CardInfo> infos) {
        // Null entries are skipped. A card with empty cardContents keeps its liveCardContent as
        // is, but its children are still visited. Recursion depth equals the nesting depth of the
        // card tree.
        for (CardInfo info : infos) {
            if (info == null) {
                continue;
            }
            if (!TextUtils.isEmpty(info.cardContents)) {
                info.liveCardContent = service.parseLiveCardContentInfoFromJson(info.cardContents);
            }
            List<CardInfo> children = info.childrenList;
            if (children == null || children.isEmpty()) {
                continue;
            }
            parseCardContent(service, info.childrenList);
        }
    }

    @Override
    public String getRequstName() {
        return "request_live_card_data";
    }
}
