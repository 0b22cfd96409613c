/*
 * Requests one hot list as a page of cards and parses it into a CardPageInfo, then decodes each
 * card's cardContents string into cardContent across the whole child tree. The URL is the base
 * plus type, a slash, the ID and the count, with protocol=1 appended. parse runs the page decode
 * before the recursive card pass.
 */
package com.tencent.qqlivetv.dataparse.request;

import android.text.TextUtils;

import com.tencent.qqlivetv.dataparse.bean.feed.CardInfo;
import com.tencent.qqlivetv.dataparse.bean.feed.CardPageInfo;
import com.tencent.qqlivetv.dataparse.service.DataParseServiceHelper;
import com.tencent.qqlivetv.dataparse.service.IDataSoucesService;

import java.util.List;

import org.json.JSONException;

public class SingleHotListCardPageRequest extends BaseRequest<CardPageInfo> {

    private String mUrl;
    private String mType;
    private String mID;
    private int mCount;

    public SingleHotListCardPageRequest(String url, String type, String id, int count) {
        this.mUrl = url;
        this.mType = type;
        this.mID = id;
        this.mCount = count;
        // mCount is used as given. Unlike the provider requests, there is no default for zero or
        // negative values.
        setRequestMode(3);
    }

    @Override
    public String makeRequestUrl() {
        StringBuilder url = new StringBuilder();
        // With type "rank", id "5" and count 10, the URL is base + "rank/5?cnt=10&protocol=1".
        url.append(mUrl);
        url.append(mType);
        url.append("/");
        url.append(mID);
        url.append("?cnt=");
        url.append(mCount);
        url.append("&protocol=1");
        return url.toString();
    }

    @Override
    public CardPageInfo parse(String json) throws JSONException {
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
        return "request_single_hot_list_card_data";
    }

    /**
     * Skips null cards and fills a card's content before recursing into its childrenList. Cards
     * with an empty cardContents string are left untouched.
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
