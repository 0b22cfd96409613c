/*
 * Turns a channel group's items and config into display rows. createLineList cuts the list into
 * equal chunks sized from the config, while createBigPosterLineList takes one row per
 * MultiLinesConf entry, each with its own width and style; the other factories build single
 * special rows. Rows hold subList views of the input list, not copies, so that list must not
 * change structure while the rows are in use.
 */
package com.tencent.qqlivetv.dataparse.bean.home.channel;

import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqlivetv.dataparse.bean.home.GroupConf;
import com.tencent.qqlivetv.dataparse.bean.home.GroupData;
import com.tencent.qqlivetv.dataparse.bean.home.Items;
import com.tencent.qqlivetv.dataparse.bean.home.MultiLinesConf;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道页面item数据
 */
public class ChannelLineData {
    /**
     * Used only when both the group config and AppConfig give a line size of 0.
     */
    private static final int DEFAULT_LINE_COUNT = 5;

    public GroupData historyData;
    public GroupData bannerData;

    public GroupConf groupConf;
    public int lineSize;
    public List<Items> itemList;
    public String groupStyle; //样式

    public static ChannelLineData createWatchRecord(GroupData historyData, GroupConf groupConf) {
        ChannelLineData lineData = new ChannelLineData();
        lineData.historyData = historyData;
        lineData.groupConf = groupConf;
        return lineData;
    }

    public static ChannelLineData createCarousel(GroupData bannerData, GroupConf groupConf) {
        ChannelLineData lineData = new ChannelLineData();
        lineData.bannerData = bannerData;
        lineData.groupConf = groupConf;
        return lineData;
    }

    /**
     * Builds a new GroupConf with style "1001" and only the title copied, so conf1 itself is left
     * unchanged.
     */
    public static ChannelLineData createTitle(GroupConf conf1) {
        ChannelLineData lineData = new ChannelLineData();
        GroupConf groupConf = new GroupConf();
        groupConf.groupStyle = "1001";
        groupConf.groupTitle = conf1.groupTitle;
        lineData.groupConf = groupConf;
        return lineData;
    }

    public static List<ChannelLineData> createLineList(List<Items> list, GroupConf groupConf) {
        List<ChannelLineData> lineDatas = new ArrayList<>();

        int sIndex = 0, eIndex = 0;
        // getLineSize never yields 0, which keeps the division and modulo below from throwing.
        int lineCount = getLineSize(groupConf);
        int totalCount = list.size();
        // Example: 12 items with a line size of 5 gives 2 full rows plus 1 for the remainder, that
        // is 3 rows over [0,5), [5,10) and [10,12); an empty list gives no rows.
        int lines = totalCount / lineCount;
        if (totalCount % lineCount != 0)
            lines += 1;
        for (int line = 0; line < lines; line++) {
            ChannelLineData lineData = new ChannelLineData();
            lineData.groupConf = groupConf;
            lineData.lineSize = lineCount;
            sIndex = line * lineCount;
            eIndex = sIndex + lineCount;
            if (eIndex > totalCount) {
                eIndex = totalCount;
            }
            lineData.itemList = list.subList(sIndex, eIndex);
            lineDatas.add(lineData);
        }
        return lineDatas;
    }

    /**
     * Builds one row per non-null MultiLinesConf and takes items in order. A row wider than the
     * remaining items is dropped without advancing the offset, so a later, narrower row can still
     * take them: 5 items with widths 3, 4, 2 give rows [0,3) and [3,5).
     */
    public static List<ChannelLineData> createBigPosterLineList(List<Items> list, GroupConf groupConf) {
        List<ChannelLineData> lineDatas = new ArrayList<>();
        int preLineSize = 0;
        for (int i = 0; i < groupConf.multiLinesConf.size(); i++) {
            MultiLinesConf linesConf = groupConf.multiLinesConf.get(i);
            if (linesConf == null) continue;

            ChannelLineData lineData = new ChannelLineData();
            if (i == 0) {// 分组头
                // This writes titleShowMode onto the shared groupConf that every row of this call
                // points to; if entry 0 is null, both the header row and this setting are skipped.
                groupConf.titleShowMode = GroupConf.NOT_SHOW_BOTH_TITLE;
                lineData.groupConf = groupConf;
                lineData.lineSize = linesConf.lineSize;
                lineData.groupStyle = "7";
            } else {
                lineData.groupConf = groupConf;
                lineData.lineSize = linesConf.lineSize;
                lineData.groupStyle = MultiLinesConf.TYPE_HORIZONTAL_PIC.equals(linesConf.showType) ? "3" : "4";
            }
            List<Items> tmpList = getBigPosterLineData(list, preLineSize, linesConf.lineSize);
            if (tmpList != null) {
                lineData.itemList = tmpList;
                preLineSize += linesConf.lineSize;
                lineDatas.add(lineData);
            }
        }

        return lineDatas;
    }

    /**
     * Returns null instead of a partial list when fewer than lineSize items remain after preSize.
     */
    private static List<Items> getBigPosterLineData(List<Items> list, int preSize, int lineSize) {
        int itemsSize = list.size();
        if (itemsSize < preSize + lineSize) {
            return null;
        }
        return list.subList(preSize, preSize + lineSize);
    }

    private static int getLineSize(GroupConf conf) {
        int lineCount = conf.lineSize;
        if (lineCount == 0) {
            lineCount = AppConfig.getInstance().getDefaultLineSize();
        }
        return lineCount == 0 ? DEFAULT_LINE_COUNT : lineCount;
    }
}
