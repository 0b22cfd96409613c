/*
 * Describes one row of a multi-line group; ChannelLineData reads lineSize and compares showType to
 * TYPE_HORIZONTAL_PIC.
 */
package com.tencent.qqlivetv.dataparse.bean.home;

public class MultiLinesConf {

    public static final String TYPE_HORIZONTAL_PIC = "0";
    public static final String TYPE_VERTICAL_PIC = "1";

    public int lineSize; //行显示的item个数

    public String showType; // 排列的样式，0：横图，1：竖图

}
