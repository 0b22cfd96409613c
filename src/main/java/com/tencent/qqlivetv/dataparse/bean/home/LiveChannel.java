/*
 * One live channel tab; itemType 1 marks a match channel, which isMatchType tests.
 */
package com.tencent.qqlivetv.dataparse.bean.home;

public class LiveChannel {
    public String id;
    public String title;
    public int itemType;

    public boolean isMatchType() {
        return itemType == 1;
    }
}
