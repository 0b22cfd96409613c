/*
 * Holds one anchor rich-media ad entry, made of an order item, a share item, an extra-report item
 * and a rich-media item, and converts it to and from the JCE binary format. writeTo emits each
 * non-null member under tags 0 to 3 in field order. readFrom decodes the same four tags as
 * optional, using the static cache instances to tell the decoder which struct type to build for
 * each tag.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class AdInsideAnchorRichMediaItem extends JceStruct {
    /**
     * The cache_ objects are type templates handed to the decoder in readFrom; the public fields
     * below hold the data that is written and read.
     */
    static AdOrderItem cache_orderItem = new AdOrderItem();
    static AdShareItem cache_shareItem = new AdShareItem();
    static AdInSideExtraReportItem cache_extraReportItem = new AdInSideExtraReportItem();
    static AdRichMediaItem cache_richMediaItem = new AdRichMediaItem();
    public AdOrderItem orderItem = null;
    public AdShareItem shareItem = null;
    public AdInSideExtraReportItem extraReportItem = null;
    public AdRichMediaItem richMediaItem = null;

    public AdInsideAnchorRichMediaItem() {
    }

    public AdInsideAnchorRichMediaItem(AdOrderItem adOrderItem, AdShareItem adShareItem, AdInSideExtraReportItem adInSideExtraReportItem, AdRichMediaItem adRichMediaItem) {
        this.orderItem = adOrderItem;
        this.shareItem = adShareItem;
        this.extraReportItem = adInSideExtraReportItem;
        this.richMediaItem = adRichMediaItem;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // A null member is skipped rather than written, so a reader sees that tag as absent; tag
        // numbers are fixed, so dropping a member must not renumber the rest.
        if (this.orderItem != null) {
            jceOutputStream.write(this.orderItem, 0);
        }
        if (this.shareItem != null) {
            jceOutputStream.write(this.shareItem, 1);
        }
        if (this.extraReportItem != null) {
            jceOutputStream.write(this.extraReportItem, 2);
        }
        if (this.richMediaItem != null) {
            jceOutputStream.write(this.richMediaItem, 3);
        }
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Tags here must match those in writeTo; the false flag makes every tag optional, so a
        // stream lacking one still decodes.
        this.orderItem = jceInputStream.read(cache_orderItem, 0, false);
        this.shareItem = jceInputStream.read(cache_shareItem, 1, false);
        this.extraReportItem = jceInputStream.read(cache_extraReportItem, 2, false);
        this.richMediaItem = jceInputStream.read(cache_richMediaItem, 3, false);
    }
}
