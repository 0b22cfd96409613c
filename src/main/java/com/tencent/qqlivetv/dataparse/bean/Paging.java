/*
 * Paging state carrying the contexts for refreshing and for fetching the next page, plus first and
 * last page flags that default to false.
 */
package com.tencent.qqlivetv.dataparse.bean;

/**
 * 分页信息
 *
 */
public class Paging {
    public boolean isFirstPage;
    public boolean isLastPage;
    public String refreshContext = "";
    public String pageContext = "";

    public Paging() {
    }

    public Paging(String refreshContext, String pageContext) {
        this.refreshContext = refreshContext;
        this.pageContext = pageContext;
    }
}
