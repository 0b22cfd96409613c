/*
 * Ad order data: TadPojo fields plus price mode, cid and flags.
 */
package com.tencent.tads.data;

public class TadOrder extends TadPojo {
    public boolean isGlobalOptimalAd;
    public boolean useRealtimeOrderInfo;
    public int priceMode;
    public String cid;
}
