/*
 * A page of DataSource entries together with the pageContext string of that page. Both fields stay
 * null until they are set.
 */
package com.tencent.qqlivetv.dataparse.bean.home;

import java.util.List;

public class DataSources {
    private List<DataSource> dataSources;
    private String pageContext;

    public List<DataSource> getDataSources() {
        return dataSources;
    }

    public String getPageContext() {
        return pageContext;
    }

    public void setDataSources(List<DataSource> dataSources) {
        this.dataSources = dataSources;
    }

    public void setPageContext(String pageContext) {
        this.pageContext = pageContext;
    }

}
