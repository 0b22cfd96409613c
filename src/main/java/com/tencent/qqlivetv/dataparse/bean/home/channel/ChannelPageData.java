/*
 * Builds one page of channel data from a GroupDatas response: create copies the end flag and page
 * context, starts an empty row list, and records whether any group has style "1" or "2".
 */
package com.tencent.qqlivetv.dataparse.bean.home.channel;

import com.tencent.qqlive.utils.CommonUtils;
import com.tencent.qqlivetv.dataparse.bean.home.GroupConf;
import com.tencent.qqlivetv.dataparse.bean.home.GroupData;
import com.tencent.qqlivetv.dataparse.bean.home.GroupDatas;
import com.tencent.qqlivetv.dataparse.bean.home.Items;

import java.util.ArrayList;
import java.util.List;

/**
 * 存储频道页的分页数据
 */
public class ChannelPageData {

    public boolean hasBanner; //是否有轮播图数据
    public boolean hasHistory; //是否有观看记录数据
    public List<ChannelLineData> lineDataList;

    public boolean isEnd; //true:到头了，false:还可以翻页
    public String pageContext; //翻页上下文

    public List<Items> appendItemList; //需要追加的数据
    public AppendConf appendConf;

    /**
     * appendItemList and appendConf are left null here.
     */
    public static ChannelPageData create(GroupDatas datas) {
        ChannelPageData pageData = new ChannelPageData();
        pageData.isEnd = datas.isEnd;
        pageData.pageContext = datas.pc;
        pageData.lineDataList = new ArrayList<>();
        pageData.hasBanner = hasSpecialData(datas, "1");
        pageData.hasHistory = hasSpecialData(datas, "2");
        return pageData;
    }

    /**
     * True if any non-null group with a non-null config has exactly this style; null entries are
     * skipped, and a null or empty list gives false.
     */
    private static boolean hasSpecialData(GroupDatas datas, String groupStyle) {
        List<GroupData> data = datas.datas;
        if (CommonUtils.isEmptyCollection(data)) {
            return false;
        }
        boolean has = false;
        for (GroupData groupData : data) {
            if (groupData == null) continue;
            if (groupData.groupConf == null) continue;
            if (groupStyle.equals(groupData.groupConf.groupStyle)) {
                has = true;
            }
        }
        return has;
    }

    /**
     * Pairs a group id with an append count, both set by the constructor.
     */
    public static class AppendConf {
        public String groupId;
        public int appendCount;

        public AppendConf(String groupId, int appendCount) {
            this.groupId = groupId;
            this.appendCount = appendCount;
        }
    }

}
