/*
 * A data source entry that pairs its dsId with a display title.
 */
package com.tencent.qqlivetv.dataparse.bean.home;

public class DataSource {
    private String dsId;
    private String title;

    public String getDsId() {
        return dsId;
    }

    public String getTitle() {
        return title;
    }

    public void setDsId(String dsId) {
        this.dsId = dsId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
