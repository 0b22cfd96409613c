/*
 * Layout settings for a row of feed cards.
 */
package com.tencent.qqlivetv.dataparse.bean.feed;

import com.tencent.qqlivetv.dataparse.bean.home.GroupConf;

import java.util.List;

public class CardStyleConfig {
    public static final int DEFAULT_SPAN_COUNT = 5;
    public static final int DEFAULT_BIG_SPAN_COUNT = 2;

    public int titleShowMode;
    private List<Integer> lineSize;

    /**
     * True for every titleShowMode except GroupConf.ONLY_SHOW_PRIMARY_TITLE (2), so the default of
     * 0 shows the subtitle.
     */
    public boolean isSubTitleShow() {
        return this.titleShowMode != GroupConf.ONLY_SHOW_PRIMARY_TITLE;
    }

    /**
     * Falls back to 5 columns when lineSize is absent; otherwise only the first entry of the list
     * is used.
     */
    public int getLineSize() {
        return lineSize == null ? DEFAULT_SPAN_COUNT : lineSize.get(0);
    }

}
