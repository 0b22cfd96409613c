/*
 * Implements IDataSoucesService with Gson. The card and live-card content parsers use the shared
 * JsonUtils instance; every other method creates a new Gson per call. Most methods map one string
 * straight to its bean and let parse exceptions propagate, but the channel feed and group data
 * parsers catch them, log them and return null. The two list parsers also copy request context
 * onto each parsed item, compute running video indexes and may flag the final video as the last
 * one.
 */
package com.tencent.qqlivetv.dataparseimpl.service;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.qqlive.utils.CommonUtils;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqlivetv.base.utils.JsonUtils;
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
import com.tencent.qqlivetv.dataparse.service.IDataSoucesService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class a implements IDataSoucesService {

    @Override
    public CardContentInfo parseCardContentInfoFromJson(String strInfo) {
        // Uses the shared Gson from JsonUtils rather than a new default one, as
        // parseLiveCardContentInfoFromJson does.
        Gson gson = JsonUtils.getGson();
        // Gson returns null for a null or empty string and throws JsonSyntaxException on malformed
        // JSON; this method and most below pass both outcomes to the caller.
        return gson.fromJson(strInfo, CardContentInfo.class);
    }

    @Override
    public CardPageInfo parseCardPageInfoFromJson(String strInfo) {
        Gson gson = new Gson();
        return gson.fromJson(strInfo, CardPageInfo.class);
    }

    @Override
    public ChannelFeedData parseChannelFeedFromJson(String strFeed) {
        // Catches any Exception, including JsonSyntaxException, logs it and returns null, so the
        // caller cannot tell a malformed response from an empty one.
        try {
            Gson gson = new Gson();
            ChannelFeedData channelFeedData = gson.fromJson(strFeed, ChannelFeedData.class);
            return channelFeedData;

        } catch (Exception e) {
            TvLog.error("DataSourcesService", "parseChannelFeedFromJson error" + e);
            return null;
        }
    }

    @Override
    public ChannelData parseChannelFromJson(String channelJson) {
        Gson gson = new Gson();
        return gson.fromJson(channelJson, ChannelData.class);
    }

    @Override
    public DataSources parseDataSourceFromJson(String dataSourceStr) {
        Gson gson = new Gson();
        return gson.fromJson(dataSourceStr, DataSources.class);

    }

    @Override
    public GroupDatas parseGroupDatasFromJson(String groupDatasStr) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(groupDatasStr, GroupDatas.class);

        } catch (Exception e) {
            TvLog.error("DataSourcesService", "parseGroupDatasFromJson error" + e);
            return null;
        }
    }

    @Override
    public LiveCardContentInfo parseLiveCardContentInfoFromJson(String strInfo) {
        Gson gson = JsonUtils.getGson();
        return gson.fromJson(strInfo, LiveCardContentInfo.class);
    }

    @Override
    public LiveChannelList parseLiveChannelListFromJson(String strList) {
        Gson gson = new Gson();
        return gson.fromJson(strList, LiveChannelList.class);
    }

    @Override
    public MatchLives parseMatchLivesFromJson(String strMatch) {
        Gson gson = new Gson();
        return gson.fromJson(strMatch, MatchLives.class);
    }

    @Override
    public MatchStatus parseMatchStatusFromJson(String jsonStr) {
        Gson gson = new Gson();
        return gson.fromJson(jsonStr, MatchStatus.class);
    }


    @Override
    public PersonalCenterData parsePersonalCenterDataFromJson(String strData) {
        Gson gson = new Gson();
        return gson.fromJson(strData, PersonalCenterData.class);
    }

    @Override
    public VipGiftInfo parseVipGiftResultFromJson(String result) {
        Gson gson = new Gson();
        return gson.fromJson(result, VipGiftInfo.class);
    }

    @Override
    public StatusBarData parseStatusBarDataFromJson(String strData) {
        Gson gson = new Gson();
        return gson.fromJson(strData, StatusBarData.class);

    }

    @Override
    public SearchResultBean parseSearchResult(String jsonStr) {
        Gson gson = new Gson();
        return gson.fromJson(jsonStr, SearchResultBean.class);

    }

    @Override
    public HotLists parseHotListResult(String jsonStr) {
        Gson gson = new Gson();
        return gson.fromJson(jsonStr, HotLists.class);

    }

    @Override
    public SearchAssociationBean parseSearchAssociation(String jsonStr) {
        Gson gson = new Gson();
        return gson.fromJson(jsonStr, SearchAssociationBean.class);

    }

    @Override
    public SingleHotList parseSingleHotListResult(String jsonStr) {
        Gson gson = new Gson();
        return gson.fromJson(jsonStr, SingleHotList.class);

    }

    @Override
    public CoverDetailBean parseCoverDetail(String strDetailInfo) {
        Gson gson = new Gson();
        return gson.fromJson(strDetailInfo, CoverDetailBean.class);
    }

    @Override
    public CoverDetailListBean parseCoverList(String strListInfo) {
        Gson gson = new Gson();
        return gson.fromJson(strListInfo, CoverDetailListBean.class);
    }

    @Override
    public CoverVideoListBean parseVideoList(String requestTag, String requestValues,
                                             String title, String cType, String indexCinfo) {
        Gson gson = new Gson();
        // requestTag holds the response JSON. If it parses to null, all item stamping is skipped
        // and null is returned.
        CoverVideoListBean cover = gson.fromJson(requestTag, CoverVideoListBean.class);
        // pageNum stays 0 when indexCinfo is empty or lacks the "%26" separator, so the indexes
        // then start at 0.
        int pageNum = 0;
        // indexCinfo 以 "%26" 分隔，按 cType 取其中一段作为页号
        if (!TextUtils.isEmpty(indexCinfo) && indexCinfo.contains("%26")) {
            String[] numbers = indexCinfo.split("%26");
            // When cType is "0" the second segment is used; any other value uses the first. For
            // example, "3%267" gives page 7 with cType "0" and page 3 otherwise. A non-numeric
            // segment throws NumberFormatException. "5%26" splits to a single segment, so cType
            // "0" then throws ArrayIndexOutOfBoundsException.
            pageNum = TextUtils.equals(cType, "0") ? Integer.parseInt(numbers[1]) : Integer.parseInt(numbers[0]);
        }
        // A null or empty items list skips all stamping, and the bean is returned as parsed.
        if (cover != null && !CommonUtils.isEmptyCollection(cover.getItems())) {
            for (int i = 0; i < cover.getItems().size(); i++) {
                cover.getItems().get(i).parentId = requestValues;
                cover.getItems().get(i).coverTitle = title;
                // Every item takes its coverType from the first item's type, not from its own.
                cover.getItems().get(i).coverType = cover.getItems().get(0).type;
                // pageContext is copied unencoded here, whereas parseLanmuVideoList URL-encodes
                // it.
                cover.getItems().get(i).pageContext = cover.getPageContext();
                // Indexes run on by 50 per page: item 2 with pageNum 3 gets 2 + 3 * 50 = 152.
                cover.getItems().get(i).videoIndex = i + pageNum * 50;

            }
            // The final item is flagged as last only when cType is "0" and the response reports
            // isEnd; otherwise every isLastVideo is left as parsed.
            if (TextUtils.equals(cType, String.valueOf(0)) && cover.isEnd()) {
                cover.getItems().get(cover.getItems().size() - 1).isLastVideo = true;
            }
        }
        return cover;
    }

    @Override
    public LanmuDetailBean parseLanmuDetail(String strDetailInfo) {
		Gson gson = new Gson();
		return gson.fromJson(strDetailInfo, LanmuDetailBean.class);
	}

    @Override
    public LanmuCoverListBean parseLanmuVideoList(String requestTag, String requestValues,
                                             String title,int oldDatasNumber,String pv,String index) {
        Gson gson = new Gson();
        LanmuCoverListBean cover = gson.fromJson(requestTag, LanmuCoverListBean.class);
        if (cover != null && !CommonUtils.isEmptyCollection(cover.getVideos())) {
            for (int i = 0; i < cover.getVideos().size(); i++) {
                // The cid list is matched to the videos by position, so it must hold at least as
                // many entries as there are videos, or get(i) throws.
                cover.getVideos().get(i).parentId = cover.getCid().get(i);
                cover.getVideos().get(i).lid = requestValues;
                cover.getVideos().get(i).coverTitle = title;
                // As in parseVideoList, every video takes its coverType from the first video's
                // type.
                cover.getVideos().get(i).coverType = cover.getVideos().get(0).type;
                // With a null pageContext, each video keeps the pageContext Gson gave it. UTF-8 is
                // a charset every Java platform must support, so the catch below is not reached
                // for it.
                if (cover.getPageContext() != null) {
                    try {
                        cover.getVideos().get(i).pageContext = URLEncoder.encode(cover.getPageContext(),"UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

				// A pageContext ending in "-1", e.g. "x-1", marks only the final video as last. A
				// null pageContext also marks only the final video as last and logs once.
				if (i == cover.getVideos().size() - 1 && cover.getPageContext() != null
						&& !cover.getPageContext().isEmpty()
						&&cover.getPageContext().endsWith( "-1")) {
					cover.getVideos().get(i).isLastVideo = true;
				}else if (i == cover.getVideos().size() - 1 && cover.getPageContext() == null){
					cover.getVideos().get(i).isLastVideo = true;
					TvLog.error("DataSourcesService", "parseLanmuVideoList pageContext is null!!!");
				}
			}
        }
        return cover;
    }
}
