/*
 * Requests a page of search results in card form and parses it into a CardPageInfo. The content of
 * each card and of its nested children is decoded as well. makeRequestUrl builds the query from
 * the constructor fields. parse first decodes the page through the shared data-source service,
 * then walks the card tree with parseCardContent, filling each card's cardContent from its
 * cardContents JSON string.
 */
package com.tencent.qqlivetv.dataparse.request;

import android.text.TextUtils;

import com.tencent.qqlivetv.dataparse.bean.feed.CardInfo;
import com.tencent.qqlivetv.dataparse.bean.feed.CardPageInfo;
import com.tencent.qqlivetv.dataparse.service.DataParseServiceHelper;
import com.tencent.qqlivetv.dataparse.service.IDataSoucesService;

import java.util.List;

import org.json.JSONException;

public class SearchResultCardPageRequest extends BaseRequest<CardPageInfo> {
    private String mUrl;
    private String channel;
    private String key;
    int type;
    String pageContext;
    String sourceFrom;

    public SearchResultCardPageRequest(String url, String channel, String word, int type, String pageContext, String sourceFrom) {
        this.mUrl = url;
        this.channel = channel;
        this.key = word;
        this.type = type;
        this.pageContext = pageContext;
        this.sourceFrom = sourceFrom;
        setRequestMode(3);
    }

    @Override
    public String makeRequestUrl() {
        StringBuilder url = new StringBuilder();
        url.append(mUrl);
        // channel is appended right after the base URL with no slash added. With channel "tv",
        // word "abc", type 2 and no page context or source, the result is base +
        // "tv?query=abc&type=2&protocol=1".
        url.append(channel);
        url.append("?query=");
        url.append(key);
        url.append("&type=");
        url.append(type);
        if (!TextUtils.isEmpty(pageContext)) {
            url.append("&pc=");
            url.append(pageContext);
        }
        if (!TextUtils.isEmpty(sourceFrom)) {
            url.append("&source_from=");
            url.append(sourceFrom);
        }
        url.append("&protocol=1");
        return url.toString();
    }

    @Override
    public CardPageInfo parse(String json) throws JSONException {
        // An empty body returns null. A null page or an empty card list is returned as decoded,
        // with no content pass.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        IDataSoucesService service = DataParseServiceHelper.getDataSoucesService();
        CardPageInfo pageInfo = service.parseCardPageInfoFromJson(json);
        if (pageInfo != null) {
            List<CardInfo> list = pageInfo.cards;
            if (list != null && !list.isEmpty()) {
                parseCardContent(service, pageInfo.cards);
            }
        }
        return pageInfo;
    }

    @Override
    public String getRequstName() {
        return "request_search_result_card_data";
    }

    /**
     * Recurses depth-first. Null cards are skipped, and a card's own content is decoded before its
     * children. Cards with an empty cardContents string keep whatever cardContent they already
     * had.
     */
    private void parseCardContent(IDataSoucesService service, List<CardInfo> cardInfos) {
        for (CardInfo cardInfo : cardInfos) {
            if (cardInfo == null) {
                continue;
            }
            if (!TextUtils.isEmpty(cardInfo.cardContents)) {
                cardInfo.cardContent = service.parseCardContentInfoFromJson(cardInfo.cardContents);
            }
            List<CardInfo> childCardInfos = cardInfo.childrenList;
            if (childCardInfos != null && !childCardInfos.isEmpty()) {
                parseCardContent(service, cardInfo.childrenList);
            }
        }
    }
}
