/*
 * Bundles a pause ad order with optional rich media, share and extra report data for JCE transfer
 * at tags 0 to 3. writeTo and readFrom must keep the same tag numbers. Only the pause order is
 * mandatory on both sides, while the other three are skipped when null and may be missing on read.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class AdxPauseOrderItem extends JceStruct {
    /**
     * These static instances are passed to read as the type template for each tag.
     */
    static AdPauseOrderItem cache_pauseOrderItem = new AdPauseOrderItem();
    static AdRichMediaItem cache_richMediaItem = new AdRichMediaItem();
    static AdInSideExtraReportItem cache_extraReportItem = new AdInSideExtraReportItem();
    static AdShareItem cache_shareItem = new AdShareItem();
    public AdPauseOrderItem pauseOrderItem = null;
    public AdInSideExtraReportItem extraReportItem = null;
    public AdRichMediaItem richMediaItem = null;
    public AdShareItem shareItem = null;

    public AdxPauseOrderItem() {
    }

    /**
     * Parameters run in tag order, 0 to 3, not in the order the fields are declared.
     */
    public AdxPauseOrderItem(AdPauseOrderItem adPauseOrderItem, AdRichMediaItem adRichMediaItem, AdShareItem adShareItem, AdInSideExtraReportItem adInSideExtraReportItem) {
        this.pauseOrderItem = adPauseOrderItem;
        this.richMediaItem = adRichMediaItem;
        this.shareItem = adShareItem;
        this.extraReportItem = adInSideExtraReportItem;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // tag 0 is required, so it is written unconditionally
        jceOutputStream.write(this.pauseOrderItem, 0);
        if (this.richMediaItem != null) {
            jceOutputStream.write(this.richMediaItem, 1);
        }
        if (this.shareItem != null) {
            jceOutputStream.write(this.shareItem, 2);
        }
        if (this.extraReportItem != null) {
            jceOutputStream.write(this.extraReportItem, 3);
        }
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Required is true here, so a stream lacking tag 0 fails to decode rather than leaving the
        // field null.
        this.pauseOrderItem = jceInputStream.read(cache_pauseOrderItem, 0, true);
        this.richMediaItem = jceInputStream.read(cache_richMediaItem, 1, false);
        this.shareItem = jceInputStream.read(cache_shareItem, 2, false);
        this.extraReportItem = jceInputStream.read(cache_extraReportItem, 3, false);
    }
}
