/*
 * Fetches a page of cards for a channel and parses it in two stages: the page JSON becomes a
 * CardPageInfo through the data source service, then each card's cardContents string, including
 * those of nested child cards, is parsed into its cardContent object. Paging follows pageContext,
 * which is sent as pc only when non-empty.
 */
package com.tencent.qqlivetv.dataparse.request;

import android.text.TextUtils;

import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.dataparse.UrlConstants;
import com.tencent.qqlivetv.dataparse.bean.feed.CardInfo;
import com.tencent.qqlivetv.dataparse.bean.feed.CardPageInfo;
import com.tencent.qqlivetv.dataparse.service.DataParseServiceHelper;
import com.tencent.qqlivetv.dataparse.service.IDataSoucesService;
import com.tencent.qqlivetv.modules.ott.network.TVNetworkResponse;
import com.tencent.qqlivetv.modules.ott.network.TVResponse;
import com.tencent.smartscreen.video.api.VideoServiceLocator;

import java.util.List;

import org.json.JSONException;

/**
 * 卡片信息页请求
 */
public class CardPageRequest extends BaseRequest<CardPageInfo> {

    private static final String TAG = "CardPageRequest";

    private String channelId;
    private String pageContext;
    private int count;

    /**
     * 请求频道卡片数据
     */
    public CardPageRequest(String channelId, String pageContext, int count) {
        this.channelId = channelId;
        this.pageContext = pageContext;
        this.count = count;
        setRequestMode(3);
    }

    @Override
    public String makeRequestUrl() {
        StringBuilder urlBuilder = new StringBuilder();
        // The QUA string is appended right after the prefix with no separator; channel "tv" with
        // count 20 and no page context yields the prefix, the QUA, then
        // "&channel_id=tv&cnt=20&req_from=apk".
        urlBuilder.append(UrlConstants.CGIPrefix.URL_CARD_PAGE_URL);
        urlBuilder.append(VideoServiceLocator.getConfigProvider().getQua());
        urlBuilder.append("&channel_id=" + channelId);
        urlBuilder.append("&cnt=" + count);
        urlBuilder.append("&req_from=apk");
        if (!TextUtils.isEmpty(pageContext)) {
            urlBuilder.append("&pc=");
            urlBuilder.append(pageContext);
        }
        return urlBuilder.toString();
    }

    @Override
    public TVResponse<CardPageInfo> parseNetworkResponse(TVNetworkResponse response) {
        // Returns the preParseRsp result: an error response for a nonzero ret or code, otherwise
        // null.
        return super.preParseRsp(response);
    }

    @Override
    public CardPageInfo parse(String responseString) throws JSONException {
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }
        KTLog.i(TAG, "responseString:" + responseString);
        IDataSoucesService service = DataParseServiceHelper.getDataSoucesService();
        CardPageInfo pageInfo = service.parseCardPageInfoFromJson(responseString);
        // A page with no cards is returned as null, the same as an empty body.
        if (pageInfo == null || pageInfo.cards == null || pageInfo.cards.isEmpty()) {
            return null;
        }
        parseCardContent(service, pageInfo.cards);
        return pageInfo;
    }

    @Override
    public String getRequstName() {
        return "request_card_data";
    }



    /**
     * 解析卡片信息
     */
    private void parseCardContent(final IDataSoucesService service,
                                  final List<CardInfo> cardList) {
        // Walks the card tree depth first, recursing into childrenList; null cards are skipped,
        // and cards with empty cardContents keep their current cardContent.
        for (CardInfo card : cardList) {
            if (card == null) {
                continue;
            }
            if (!TextUtils.isEmpty(card.cardContents)) {
                card.cardContent = service.parseCardContentInfoFromJson(
                        card.cardContents);
            }
            if (card.childrenList != null && !card.childrenList.isEmpty()) {
                parseCardContent(service, card.childrenList);
            }
        }
    }

}
