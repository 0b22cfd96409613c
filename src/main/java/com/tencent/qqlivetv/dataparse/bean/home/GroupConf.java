/*
 * Configuration of one home-page group: its id, style code, background, title and title
 * visibility, line layout and title display mode.
 */
package com.tencent.qqlivetv.dataparse.bean.home;

import java.util.List;

public class GroupConf {

    public String groupId;
    /**
     * Holds one of the STYLE_ codes below; they are strings, so matching them needs equals rather
     * than a numeric comparison.
     */
    public String groupStyle;
    /**
     * 纯文本样式
     */
    public static final String STYLE_TITLE = "1001";

    /**
     * 大图轮播样式
     */
    public static final String STYLE_BIG_CAROUSEL = "1";
    /**
     * 观看记录样式
     */
    public static final String STYLE_WATCH_RECORD = "2";
    /**
     * 横图样式
     */
    public static final String STYLE_HORIZONTAL_PIC = "3";
    /**
     * 竖图样式
     */
    public static final String STYLE_VERTICAL_PIC = "4";
    /**
     * 横图无限滚动样式
     */
    public static final String STYLE_HORIZONTAL_PIC_INFINITE = "5";
    /**
     * 竖图无限滚动样式
     */
    public static final String STYLE_VERTICAL_PIC_INFINITE = "6";
    /**
     * 多列大图样式
     */
    public static final String STYLE_BIG_MULTILINE_PIC = "7";

    public String backGroundPic;
    public String groupTitle;
    public boolean groupTitleVisible;
    public List<MultiLinesConf> multiLinesConf;
    public int lineSize;
    /**
     * Takes SHOW_BOTH_TITLE 0, NOT_SHOW_BOTH_TITLE 1 or ONLY_SHOW_PRIMARY_TITLE 2. The numeric
     * order differs from the order the constants are declared in below.
     */
    public int titleShowMode;

    public static int SHOW_BOTH_TITLE = 0;
    public static int ONLY_SHOW_PRIMARY_TITLE = 2;
    public static int NOT_SHOW_BOTH_TITLE = 1;
}
