/*
 * One page of channel feed items, together with the pageContext string of that page. Both fields
 * stay null until they are set.
 */
package com.tencent.qqlivetv.dataparse.bean.home;

import java.util.List;

public class ChannelFeedData {
    private String pageContext;
    private List<Items> items;

    public List<Items> getItems() {
        return items;
    }

    public String getPageContext() {
        return pageContext;
    }

    public void setItems(List<Items> items) {
        this.items = items;
    }

    public void setPageContext(String pageContext) {
        this.pageContext = pageContext;
    }

}
