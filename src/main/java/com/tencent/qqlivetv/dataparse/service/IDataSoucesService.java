/*
 * Declares the contract that turns server JSON strings into typed beans for home channels, feed
 * cards, live and match data, the personal center, VIP gifts, the status bar, search and detail
 * pages. Callers get an instance through DataParseServiceHelper, which creates it reflectively.
 * Most methods take one JSON string and return one bean. The two list methods also take context
 * values, which the implementation copies onto the parsed items.
 */
package com.tencent.qqlivetv.dataparse.service;

import com.tencent.qqlivetv.dataparse.bean.datailpage.CoverDetailBean;
import com.tencent.qqlivetv.dataparse.bean.datailpage.CoverDetailListBean;
import com.tencent.qqlivetv.dataparse.bean.datailpage.CoverVideoListBean;
import com.tencent.qqlivetv.dataparse.bean.datailpage.LanmuCoverListBean;
import com.tencent.qqlivetv.dataparse.bean.datailpage.LanmuDetailBean;
import com.tencent.qqlivetv.dataparse.bean.feed.CardContentInfo;
import com.tencent.qqlivetv.dataparse.bean.feed.CardPageInfo;
import com.tencent.qqlivetv.dataparse.bean.feed.LiveCardContentInfo;
import com.tencent.qqlivetv.dataparse.bean.home.ChannelData;
import com.tencent.qqlivetv.dataparse.bean.home.ChannelFeedData;
import com.tencent.qqlivetv.dataparse.bean.home.DataSources;
import com.tencent.qqlivetv.dataparse.bean.home.GroupDatas;
import com.tencent.qqlivetv.dataparse.bean.home.LiveChannelList;
import com.tencent.qqlivetv.dataparse.bean.home.MatchLives;
import com.tencent.qqlivetv.dataparse.bean.home.MatchStatus;
import com.tencent.qqlivetv.dataparse.bean.home.statusbar.StatusBarData;
import com.tencent.qqlivetv.dataparse.bean.other.VipGiftInfo;
import com.tencent.qqlivetv.dataparse.bean.personalcenter.PersonalCenterData;
import com.tencent.qqlivetv.dataparse.bean.search.HotLists;
import com.tencent.qqlivetv.dataparse.bean.search.SearchAssociationBean;
import com.tencent.qqlivetv.dataparse.bean.search.SearchResultBean;
import com.tencent.qqlivetv.dataparse.bean.search.SingleHotList;

public interface IDataSoucesService {


    public CardContentInfo parseCardContentInfoFromJson(String strInfo);

    public CardPageInfo parseCardPageInfoFromJson(String strInfo);

    /**
     * In the shown implementation, this method and parseGroupDatasFromJson return null on any
     * parse failure, while the other single-string parsers let Gson exceptions reach the caller.
     */
    public ChannelFeedData parseChannelFeedFromJson(String strFeed);

    public ChannelData parseChannelFromJson(String channelJson);

    public DataSources parseDataSourceFromJson(String dataSourceStr);

    public GroupDatas parseGroupDatasFromJson(String groupDatasStr);

    public LiveCardContentInfo parseLiveCardContentInfoFromJson(String strInfo);

    public LiveChannelList parseLiveChannelListFromJson(String strList);
    public MatchLives parseMatchLivesFromJson(String strMatch);
    public MatchStatus parseMatchStatusFromJson(String jsonStr);

    public PersonalCenterData parsePersonalCenterDataFromJson(String strData);

    public VipGiftInfo parseVipGiftResultFromJson(String result);

    public StatusBarData parseStatusBarDataFromJson(String strData);

    public SearchResultBean parseSearchResult(String jsonStr);

    public HotLists parseHotListResult(String jsonStr);

    public SearchAssociationBean parseSearchAssociation(String jsonStr);

    public SingleHotList parseSingleHotListResult(String jsonStr);

    public CoverDetailBean parseCoverDetail(String strDetailInfo);

    public CoverDetailListBean parseCoverList(String strListInfo);

    /**
     * requestTag is the JSON body to parse, not a tag. requestValues becomes each item's parentId
     * and title becomes its coverTitle. cType and indexCinfo together pick the page number that
     * offsets each item's videoIndex.
     */
    public CoverVideoListBean parseVideoList(String requestTag,String requestValues,
                                             String title,String cType,String indexCinfo);

    public LanmuDetailBean parseLanmuDetail(String strDetailInfo);

    /**
     * requestTag again carries the JSON. requestValues becomes each video's lid and title becomes
     * its coverTitle. Each video's parentId is taken from the response's own cid list rather than
     * from a parameter.
     */
    public LanmuCoverListBean parseLanmuVideoList(String requestTag,String requestValues,
                                             String title,int oldDatasNumber,String pv,String index);
}
