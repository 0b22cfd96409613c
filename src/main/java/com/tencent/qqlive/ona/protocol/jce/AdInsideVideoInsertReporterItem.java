/*
 * Bundles report data for an ad inserted in the video: an order item, extra report data and a flag
 * named for hiding the whole super corner, as JCE tags 0 to 2. writeTo leaves out null sub-structs
 * but always writes the flag; readFrom decodes the same tags, none required.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class AdInsideVideoInsertReporterItem extends JceStruct {
    /**
     * These are shared type templates for decoding tags 0 and 1, not per-instance state.
     */
    static AdOrderItem cache_orderItem = new AdOrderItem();
    static AdInSideExtraReportItem cache_extraReportItem = new AdInSideExtraReportItem();
    public AdOrderItem orderItem = null;
    public AdInSideExtraReportItem extraReportItem = null;
    public boolean shouldHideWholeSuperCorner = true;

    public AdInsideVideoInsertReporterItem() {
        return;
    }

    public AdInsideVideoInsertReporterItem(AdOrderItem _orderItem, AdInSideExtraReportItem _extraReportItem, boolean _shouldHideWholeSuperCorner) {
        this.orderItem = _orderItem;
        this.extraReportItem = _extraReportItem;
        this.shouldHideWholeSuperCorner = _shouldHideWholeSuperCorner;
    }

    public final void readFrom(JceInputStream _is) {
        this.orderItem = _is.read(cache_orderItem, 0, false);
        this.extraReportItem = _is.read(cache_extraReportItem, 1, false);
        // Passing the field as the fallback means an absent tag 2 keeps the earlier value, true on
        // a fresh instance.
        this.shouldHideWholeSuperCorner = _is.read(this.shouldHideWholeSuperCorner, 2, false);
    }

    public final void writeTo(JceOutputStream _os) {
        if (this.orderItem != null) {
            _os.write(this.orderItem, 0);
        }
        if (this.extraReportItem != null) {
            _os.write(this.extraReportItem, 1);
        }
        _os.write(this.shouldHideWholeSuperCorner, 2);
    }
}
