/*
 * Mutable result record: an item's id, name, URL and cover, its index and count, vip and free
 * flags, extra info, and VIP membership details.
 */
package com.tencent.smartscreen.video.api;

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
    // VIP membership details, filled by DataObjectConverter.toVipPurchaseInfo.
    public String typeName;
    public int bidType;
    public int vipBid;
    public String startS;
    public String endS;
    public boolean isExpired;
    public String subtitle;
}
