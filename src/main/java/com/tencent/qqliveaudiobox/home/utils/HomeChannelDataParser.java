/*
 * Turns a server page of groups into a ChannelPageData made of display lines, and collects
 * voice-match entries from parsed pages and from watch history. parseServerGroups walks the groups
 * in order and chooses a line builder for each one by its groupStyle. Only the first group sees
 * the AppendConf carried from the previous page, so a group split across pages can first fill the
 * empty slots of that page's last line. After parsing, a new AppendConf is derived from this
 * page's last line for the next page. The voice helpers fill caller-owned maps keyed by
 * "1_POSTERPLAY_" plus the title.
 */
package com.tencent.qqliveaudiobox.home.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.qqlive.utils.CommonUtils;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.dataparse.bean.Action;
import com.tencent.qqlivetv.dataparse.bean.VoiceMatchItem;
import com.tencent.qqlivetv.dataparse.bean.home.GroupConf;
import com.tencent.qqlivetv.dataparse.bean.home.GroupData;
import com.tencent.qqlivetv.dataparse.bean.home.GroupDatas;
import com.tencent.qqlivetv.dataparse.bean.home.Items;
import com.tencent.qqlivetv.dataparse.bean.home.MultiLinesConf;
import com.tencent.qqlivetv.dataparse.bean.home.channel.ChannelLineData;
import com.tencent.qqlivetv.dataparse.bean.home.channel.ChannelPageData;
import com.tencent.smartscreen.video.api.KTHistoryInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeChannelDataParser {
    /**
     * Adds big-poster lines only when the group has items and a non-empty multiLinesConf;
     * otherwise the group adds nothing.
     */
    private static void addBigPosterLines(GroupData groupData, ChannelPageData pageData, GroupConf groupConf) {
        List<MultiLinesConf> lineConf;
        if (!CommonUtils.isEmptyCollection(groupData.dataItem) && (lineConf = groupConf.multiLinesConf) != null && !lineConf.isEmpty()) {
            pageData.lineDataList.addAll(ChannelLineData.createBigPosterLineList(groupData.dataItem, groupConf));
        }
    }

    private static void addTitleAndItemLines(GroupData groupData, ChannelPageData pageData, GroupConf groupConf) {
        // The title line needs both a non-empty title and the visible flag; the item lines are
        // added either way.
        if (!CommonUtils.isEmptyText(groupConf.groupTitle) && groupConf.groupTitleVisible) {
            pageData.lineDataList.add(ChannelLineData.createTitle(groupConf));
        }
        if (!CommonUtils.isEmptyCollection(groupData.dataItem)) {
            pageData.lineDataList.addAll(ChannelLineData.createLineList(groupData.dataItem, groupConf));
        }
    }

    /**
     * Splits a group that continues the previous page's last line. The first appendCount items go
     * to pageData.appendItemList and the rest become normal lines; for example, appendCount 2 with
     * 5 items leaves 2 to append and 3 for lines. The group's own list is shortened in place. If
     * the group has appendCount items or fewer, nothing is added to the page.
     */
    private static void addAppendItemLines(ChannelPageData.AppendConf appendConf, GroupData groupData, ChannelPageData pageData, GroupConf groupConf) {
        if (!CommonUtils.isEmptyCollection(groupData.dataItem)) {
            List<Items> allItemList = groupData.dataItem;
            List<Items> bottomItemList = new ArrayList<>();
            int appendCount = appendConf.appendCount;
            if (allItemList.size() > appendCount) {
                // Move the first appendCount items to the append list
                for (int i = 0; i < appendCount; i++) {
                    bottomItemList.add(allItemList.remove(0));
                }
                pageData.appendItemList = bottomItemList;
                pageData.lineDataList.addAll(ChannelLineData.createLineList(allItemList, groupConf));
            }
        }
    }

    /**
     * Describes how the next page can continue this one, as the last line's groupId and its empty
     * slots (lineSize minus items). For example, lineSize 4 with 3 items gives appendCount 1. With
     * no lines at all, the incoming conf is passed on unchanged. A last line that is null, is
     * empty or lacks a groupConf yields null, which ends the continuation.
     */
    private static ChannelPageData.AppendConf createAppendConf(ChannelPageData pageData, ChannelPageData.AppendConf originAppendConf) {
        if (pageData == null || CommonUtils.isEmptyCollection(pageData.lineDataList)) {
            return originAppendConf;
        }
        ChannelLineData lineData = pageData.lineDataList.get(pageData.lineDataList.size() - 1);
        if (lineData != null && !CommonUtils.isEmptyCollection(lineData.itemList)) {
            if (lineData.groupConf == null) {
                return null;
            }
            return new ChannelPageData.AppendConf(lineData.groupConf.groupId, lineData.lineSize - lineData.itemList.size());
        }
        return null;
    }

    /**
     * A missing or empty groupId never matches, so a group without an id is never treated as a
     * continuation.
     */
    private static boolean isSameGroup(ChannelPageData.AppendConf appendConf, GroupConf groupConf) {
        return appendConf != null && !TextUtils.isEmpty(appendConf.groupId) && appendConf.groupId.equals(groupConf.groupId);
    }

    /**
     * Picks the spoken title for a history record. For example, episodeIndex "3" returns
     * coverTitle. With episodeIndex "0" or empty and coverType "9", it returns coverTitle, a space
     * and videoTitle. Any other type uses videoTitle, or coverTitle when videoTitle is empty.
     */
    public static String getHistoryVoiceTitle(KTHistoryInfo history) {
        if (!TextUtils.equals(history.episodeIndex, "0") && !TextUtils.isEmpty(history.episodeIndex)) {
            return history.coverTitle;
        }
        if (TextUtils.equals(history.coverType, "10") || TextUtils.equals(history.coverType, "9") || TextUtils.equals(history.coverType, "106")) {
            return history.coverTitle + " " + history.videoTitle;
        } else if (!TextUtils.isEmpty(history.videoTitle)) {
            return history.videoTitle;
        } else {
            return history.coverTitle;
        }
    }

    public static void addHistoryVoiceItems(List<KTHistoryInfo> historyList, HashMap<String, VoiceMatchItem> itemHashMap, HashMap<String, String[]> sourceNameMap) {
        if (!CommonUtils.isEmptyCollection(historyList)) {
            for (KTHistoryInfo history : historyList) {
                String historyTitle = getHistoryVoiceTitle(history);
                if (!TextUtils.isEmpty(historyTitle)) {
                    Action action = new Action();
                    // Each value is URI-encoded so that titles containing spaces or ampersands
                    // keep the query string intact.
                    action.setUrl("videolite://v.qq.com/VideoDetailActivity?&lid=&cid=" + Uri.encode(history.coverId) + "&vid=" + Uri.encode(history.videoId) + "&coverTitle=" + Uri.encode(history.coverTitle) + "&videoTitle=" + Uri.encode(history.videoTitle));
                    VoiceMatchItem matchItem = new VoiceMatchItem(new String[]{historyTitle}, action);
                    // Records with the same title share a key, so a later record replaces an
                    // earlier one in both maps.
                    String key = "1_POSTERPLAY_" + historyTitle;
                    itemHashMap.put(key, matchItem);
                    // sourceNameMap is optional; passing null fills only itemHashMap.
                    if (sourceNameMap != null) {
                        sourceNameMap.put(key, new String[]{historyTitle});
                    }
                }
            }
        }
    }

    /**
     * Collects voice items from each line according to its group style. Style "1" reads
     * bannerData, "2" reads historyData, "1001" adds nothing, and any other style reads the line's
     * own itemList. Null lines and lines without a groupConf are skipped.
     */
    public static void addPageVoiceItems(ChannelPageData pageData, HashMap<String, VoiceMatchItem> itemHashMap, String channelId) {
        for (ChannelLineData lineData : pageData.lineDataList) {
            if (!(lineData == null || lineData.groupConf == null)) {
                String groupStyle = lineData.groupConf.groupStyle;
                // The initial value means no style matched, which leads to the itemList branch
                // below.
                char styleIndex = 65535;
                switch (groupStyle.hashCode()) {
                    case 49:
                        if (groupStyle.equals("1")) {
                            styleIndex = 0;
                            break;
                        }
                        break;
                    case 50:
                        if (groupStyle.equals("2")) {
                            styleIndex = 1;
                            break;
                        }
                        break;
                    case 1715960:
                        if (groupStyle.equals("1001")) {
                            styleIndex = 2;
                            break;
                        }
                        break;
                }
                if (styleIndex == 0) {
                    addGroupVoiceItems(lineData.bannerData, itemHashMap);
                } else if (styleIndex != 1) {
                    if (styleIndex != 2) {
                        addItemVoiceItems(lineData.itemList, itemHashMap);
                    }
                } else {
                    addGroupVoiceItems(lineData.historyData, itemHashMap);
                }
            }
        }
    }

    private static void addGroupVoiceItems(GroupData groupData, HashMap<String, VoiceMatchItem> itemHashMap) {
        if (groupData != null && !CommonUtils.isEmptyCollection(groupData.dataItem)) {
            addItemVoiceItems(groupData.dataItem, itemHashMap);
        }
    }

    private static void addItemVoiceItems(List<Items> items, HashMap<String, VoiceMatchItem> itemHashMap) {
        addItemVoiceItemsWithNames(items, itemHashMap, null);
    }

    public static void addItemVoiceItemsWithNames(List<Items> items, HashMap<String, VoiceMatchItem> itemHashMap, HashMap<String, String[]> sourceNameMap) {
        // Items with an empty title are skipped, because the title is both the spoken phrase and
        // part of the key.
        if (!CommonUtils.isEmptyCollection(items) && itemHashMap != null) {
            for (Items item : items) {
                String title = item.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    VoiceMatchItem matchItem = new VoiceMatchItem(new String[]{item.getTitle()}, Action.parseAction(item));
                    String key = "1_POSTERPLAY_" + title;
                    itemHashMap.put(key, matchItem);
                    if (sourceNameMap != null) {
                        sourceNameMap.put(key, new String[]{title});
                    }
                }
            }
        }
    }

    /**
     * A group is dropped unless it has a groupConf and a style. It also needs items unless its
     * style is "2", whose watch-record line is built even when empty. Style "1" becomes a
     * carousel, "2" a watch record and "7" big-poster lines. Any other style either continues the
     * previous page's group or gets a title plus item lines.
     */
    private static void addGroupLines(GroupData groupData, ChannelPageData pageData, ChannelPageData.AppendConf appendConf) {
        GroupConf groupConf = groupData.groupConf;
        if (groupConf != null && !CommonUtils.isEmptyText(groupConf.groupStyle) && (!CommonUtils.isEmptyCollection(groupData.dataItem) || groupConf.groupStyle.equals("2"))) {
            String groupStyle = groupConf.groupStyle;
            char styleIndex = 65535;
            switch (groupStyle.hashCode()) {
                case 49:
                    if (groupStyle.equals("1")) {
                        styleIndex = 0;
                        break;
                    }
                    break;
                case 50:
                    if (groupStyle.equals("2")) {
                        styleIndex = 1;
                        break;
                    }
                    break;
                case 55:
                    if (groupStyle.equals("7")) {
                        styleIndex = 2;
                        break;
                    }
                    break;
            }
            if (styleIndex == 0) {
                pageData.lineDataList.add(ChannelLineData.createCarousel(groupData, groupConf));
            } else if (styleIndex == 1) {
                pageData.lineDataList.add(ChannelLineData.createWatchRecord(groupData, groupConf));
            } else if (styleIndex == 2) {
                addBigPosterLines(groupData, pageData, groupConf);
            } else if (isSameGroup(appendConf, groupConf)) {
                addAppendItemLines(appendConf, groupData, pageData, groupConf);
            } else {
                addTitleAndItemLines(groupData, pageData, groupConf);
            }
        }
    }

    /**
     * Returns null only for null input. If the page has no groups, the created page is returned
     * without computing appendConf.
     */
    public static ChannelPageData parseServerGroups(GroupDatas groupDatas, ChannelPageData.AppendConf originAppendConf) {
        if (groupDatas == null) {
            KTLog.e("ChannelDataParseHelper", "[parseServerGroupToLocalPageData] groupDatas == null");
            return null;
        }
        ChannelPageData pageData = ChannelPageData.create(groupDatas);
        List<GroupData> dataList = groupDatas.datas;
        if (!CommonUtils.isEmptyCollection(dataList)) {
            for (int i = 0; i < dataList.size(); i++) {
                GroupData groupData = dataList.get(i);
                if (groupData == null) {
                    KTLog.e("ChannelDataParseHelper", "[parseServerGroupToLocalPageData] groupData == null");
                } else if (i == 0) {
                    addGroupLines(groupData, pageData, originAppendConf);
                } else {
                    addGroupLines(groupData, pageData, null);
                }
            }
            // Computed after all groups, so it reflects the page's final line.
            pageData.appendConf = createAppendConf(pageData, originAppendConf);
            if (pageData.appendItemList != null) {
                KTLog.i("ChannelDataParseHelper", "PageData appendItemList count=" + pageData.appendItemList.size());
            }
            if (pageData.appendConf != null) {
                KTLog.i("ChannelDataParseHelper", "PageData appendConf groupId=" + pageData.appendConf.groupId + " appendCount=" + pageData.appendConf.appendCount);
            }
            return pageData;
        }
        KTLog.e("ChannelDataParseHelper", "[parseServerGroupToLocalPageData] dataList == null");
        return pageData;
    }
}
