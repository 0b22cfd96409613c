/*
 * Groups a pause order item, a poster and title info into one JCE struct and converts it to and
 * from the binary format. writeTo skips null members and writes the rest under tags 0 to 2.
 * readFrom decodes each tag as optional, using the static cache instances as type templates.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class AdInsideCoolSpaPauseItem extends JceStruct {
    /**
     * The templates only tell the decoder which struct type to build; the public fields carry the
     * actual values.
     */
    static AdPauseOrderItem cache_pauseOrderItem = new AdPauseOrderItem();
    static AdcPoster cache_poster = new AdcPoster();
    static AdInsideTitleInfo cache_titleInfo = new AdInsideTitleInfo();
    public AdPauseOrderItem pauseOrderItem = null;
    public AdcPoster poster = null;
    public AdInsideTitleInfo titleInfo = null;

    public AdInsideCoolSpaPauseItem() {
    }

    public AdInsideCoolSpaPauseItem(AdPauseOrderItem adPauseOrderItem, AdcPoster adcPoster, AdInsideTitleInfo adInsideTitleInfo) {
        this.pauseOrderItem = adPauseOrderItem;
        this.poster = adcPoster;
        this.titleInfo = adInsideTitleInfo;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // A null member is not written, so on the reading side its tag is absent and simply
        // skipped as optional.
        if (this.pauseOrderItem != null) {
            jceOutputStream.write(this.pauseOrderItem, 0);
        }
        if (this.poster != null) {
            jceOutputStream.write(this.poster, 1);
        }
        if (this.titleInfo != null) {
            jceOutputStream.write(this.titleInfo, 2);
        }
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Tags 0 to 2 must stay in step with writeTo, or fields would decode into the wrong
        // members.
        this.pauseOrderItem = jceInputStream.read(cache_pauseOrderItem, 0, false);
        this.poster = jceInputStream.read(cache_poster, 1, false);
        this.titleInfo = jceInputStream.read(cache_titleInfo, 2, false);
    }
}
