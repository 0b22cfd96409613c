/*
 * One page of feed cards, with a paging context string and an end flag.
 */
package com.tencent.qqlivetv.dataparse.bean.feed;

import java.util.List;

public class CardPageInfo {
    public List<CardInfo> cards;
    public long currentTime;
    public boolean isEnd;
    public String pageContext;

}
