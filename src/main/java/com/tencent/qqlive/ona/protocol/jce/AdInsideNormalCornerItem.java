/*
 * Holds one in-video corner ad: order, share, resource, anchor and extra-report sub-structs plus
 * three display flags, carried as JCE tags 0 to 7. writeTo writes a sub-struct only when it is
 * non-null and always writes the three booleans; readFrom reads the same tags back with none
 * required. The tag numbers in the two methods must stay paired, since they are the wire contract
 * with the other side.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class AdInsideNormalCornerItem extends JceStruct {
    /**
     * Static prototypes tell the input stream which struct type to decode for each tag; they are
     * shared by every instance and are not the decoded values.
     */
    static AdOrderItem cache_orderItem = new AdOrderItem();
    static AdShareItem cache_shareItem = new AdShareItem();
    static AdAnchorCommonInfo cache_commonInfo = new AdAnchorCommonInfo();
    static AdCornerResourceInfo cache_resourceInfo = new AdCornerResourceInfo();
    static AdInSideExtraReportItem cache_extraReportItem = new AdInSideExtraReportItem();
    public AdOrderItem orderItem = null;
    public AdShareItem shareItem = null;
    public AdCornerResourceInfo resourceInfo = null;
    public AdAnchorCommonInfo commonInfo = null;
    public AdInSideExtraReportItem extraReportItem = null;
    /**
     * These flags default to true, so a fresh object read from a stream lacking tags 5 to 7 keeps
     * all three true.
     */
    public boolean showCloseAdBtn = true;
    public boolean showAdIcon = true;
    public boolean enableClick = true;

    public AdInsideNormalCornerItem() {
        return;
    }

    public AdInsideNormalCornerItem(AdOrderItem _orderItem, AdShareItem _shareItem, AdCornerResourceInfo _resourceInfo, AdAnchorCommonInfo _commonInfo, 
            AdInSideExtraReportItem _extraReportItem, boolean _showCloseAdBtn, boolean _showAdIcon, boolean _enableClick) {
        this.orderItem = _orderItem;
        this.shareItem = _shareItem;
        this.resourceInfo = _resourceInfo;
        this.commonInfo = _commonInfo;
        this.extraReportItem = _extraReportItem;
        this.showCloseAdBtn = _showCloseAdBtn;
        this.showAdIcon = _showAdIcon;
        this.enableClick = _enableClick;
    }

    public final void readFrom(JceInputStream _is) {
        this.orderItem = _is.read(cache_orderItem, 0, false);
        this.shareItem = _is.read(cache_shareItem, 1, false);
        this.resourceInfo = _is.read(cache_resourceInfo, 2, false);
        this.commonInfo = _is.read(cache_commonInfo, 3, false);
        this.extraReportItem = _is.read(cache_extraReportItem, 4, false);
        // The current value is passed as the fallback, so an absent tag leaves the flag as it was
        // before the call.
        this.showCloseAdBtn = _is.read(this.showCloseAdBtn, 5, false);
        this.showAdIcon = _is.read(this.showAdIcon, 6, false);
        this.enableClick = _is.read(this.enableClick, 7, false);
    }

    public final void writeTo(JceOutputStream _os) {
        // A null sub-struct is skipped, so its tag is absent from the output.
        if (this.orderItem != null) {
            _os.write(this.orderItem, 0);
        }
        if (this.shareItem != null) {
            _os.write(this.shareItem, 1);
        }
        if (this.resourceInfo != null) {
            _os.write(this.resourceInfo, 2);
        }
        if (this.commonInfo != null) {
            _os.write(this.commonInfo, 3);
        }
        if (this.extraReportItem != null) {
            _os.write(this.extraReportItem, 4);
        }
        _os.write(this.showCloseAdBtn, 5);
        _os.write(this.showAdIcon, 6);
        _os.write(this.enableClick, 7);
    }
}
