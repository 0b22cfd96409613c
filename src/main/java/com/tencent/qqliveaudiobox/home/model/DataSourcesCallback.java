/*
 * Receives a data-sources result: the return code, an error message, the sources, and the page
 * context in hasNext.
 */
package com.tencent.qqliveaudiobox.home.model;

import com.tencent.qqlivetv.dataparse.bean.home.DataSource;

import java.util.List;

public interface DataSourcesCallback {
    void onDataSources(int retCode, String errMsg, List<DataSource> itemList, String hasNext);
}
