package com.tencent.smartscreen.video.api;

/**
 * Plain holder. Numbers default to 0, flags to false and references to null.
 */
public class QueryResult {
    public String id;
    public String name;
    public String url;
    public String cover;
    public int index;
    public int count;
    public boolean vip;
    public boolean free;
    public ExtraInfo extraInfo;
}
