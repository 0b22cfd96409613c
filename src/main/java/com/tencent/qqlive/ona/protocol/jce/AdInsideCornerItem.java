/*
 * Groups the order, resource, control, share and extra-report structs of a corner ad with a
 * boolean flag and a long expiry value, and encodes them in JCE under tags 0 to 6. The five struct
 * members are written only when non-null, while isWhole and expiredTime are always written because
 * primitives have no null state. readFrom reads all seven tags as optional, and for the two
 * primitives the value already in the field is kept when its tag is missing.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class AdInsideCornerItem extends JceStruct {
    /**
     * Static templates give readFrom the struct type for tags 0 to 4.
     */
    static AdOrderItem cache_orderItem = new AdOrderItem();
    static AdCornerResourceInfo cache_resourceInfo = new AdCornerResourceInfo();
    static AdCornerControlInfo cache_controlInfo = new AdCornerControlInfo();
    static AdShareItem cache_shareItem = new AdShareItem();
    static AdInSideExtraReportItem cache_extraReportItem = new AdInSideExtraReportItem();
    /**
     * Fields are declared alphabetically; their tag numbers come from writeTo and readFrom, not
     * from this order.
     */
    public AdCornerControlInfo controlInfo = null;
    public long expiredTime = 0;
    public AdInSideExtraReportItem extraReportItem = null;
    public boolean isWhole = false;
    public AdOrderItem orderItem = null;
    public AdCornerResourceInfo resourceInfo = null;
    public AdShareItem shareItem = null;

    public AdInsideCornerItem() {
    }

    /**
     * Parameters follow tag order 0 to 6 and are stored by reference.
     */
    public AdInsideCornerItem(AdOrderItem adOrderItem, AdCornerResourceInfo adCornerResourceInfo, AdCornerControlInfo adCornerControlInfo, AdShareItem adShareItem, AdInSideExtraReportItem adInSideExtraReportItem, boolean isWhole, long expiredTime) {
        this.orderItem = adOrderItem;
        this.resourceInfo = adCornerResourceInfo;
        this.controlInfo = adCornerControlInfo;
        this.shareItem = adShareItem;
        this.extraReportItem = adInSideExtraReportItem;
        this.isWhole = isWhole;
        this.expiredTime = expiredTime;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        if (this.orderItem != null) {
            jceOutputStream.write(this.orderItem, 0);
        }
        if (this.resourceInfo != null) {
            jceOutputStream.write(this.resourceInfo, 1);
        }
        if (this.controlInfo != null) {
            jceOutputStream.write(this.controlInfo, 2);
        }
        if (this.shareItem != null) {
            jceOutputStream.write(this.shareItem, 3);
        }
        if (this.extraReportItem != null) {
            jceOutputStream.write(this.extraReportItem, 4);
        }
        // Primitives are written unconditionally, so a false flag and a zero expiry still appear
        // in the stream as tags 5 and 6.
        jceOutputStream.write(this.isWhole, 5);
        jceOutputStream.write(this.expiredTime, 6);
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.orderItem = jceInputStream.read(cache_orderItem, 0, false);
        this.resourceInfo = jceInputStream.read(cache_resourceInfo, 1, false);
        this.controlInfo = jceInputStream.read(cache_controlInfo, 2, false);
        this.shareItem = jceInputStream.read(cache_shareItem, 3, false);
        this.extraReportItem = jceInputStream.read(cache_extraReportItem, 4, false);
        // The current field value is passed as the default, so if tag 5 or 6 is missing, isWhole
        // and expiredTime keep what they held before the read.
        this.isWhole = jceInputStream.read(this.isWhole, 5, false);
        this.expiredTime = jceInputStream.read(this.expiredTime, 6, false);
    }
}
