/*
 * Describes one card in a feed page: its type, report data, click action, style and content.
 * childrenList lets a card hold nested cards of the same shape.
 */
package com.tencent.qqlivetv.dataparse.bean.feed;

import com.tencent.qqlivetv.dataparse.bean.Action;

import java.util.List;

public class CardInfo {
    public String id;
    public String type;
    public ReportInfo reportInfo;
    public Action actionInfo;
    public CardContentInfo cardContent;
    public LiveCardContentInfo liveCardContent;
    public List<CardInfo> childrenList;
    public String cardContents;
    public CardStyleConfig styleContainer;

}
