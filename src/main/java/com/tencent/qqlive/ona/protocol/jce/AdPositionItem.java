/*
 * Describes an ad slot as a JCE struct: a channel id string at tag 0, two integers at tags 1 and
 * 2, and an ad space string at tag 3. The integers are always written and the strings only when
 * non-null. readFrom treats all four tags as optional.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class AdPositionItem extends JceStruct {
    public String adSpace;
    public int absPosition;
    public String channelId;
    public int position;

    public AdPositionItem() {
        this.channelId = "";
        this.position = 0;
        this.absPosition = 0;
        this.adSpace = "";
    }

    public AdPositionItem(String channelId, int position, int absPosition, String adSpace) {
        this.channelId = "";
        this.position = 0;
        this.absPosition = 0;
        this.adSpace = "";
        this.channelId = channelId;
        this.position = position;
        this.absPosition = absPosition;
        this.adSpace = adSpace;
    }

    public final void writeTo(JceOutputStream jceOutputStream) {
        if (this.channelId != null) {
            jceOutputStream.write(this.channelId, 0);
        }
        jceOutputStream.write(this.position, 1);
        jceOutputStream.write(this.absPosition, 2);
        if (this.adSpace != null) {
            jceOutputStream.write(this.adSpace, 3);
        }
    }

    public final void readFrom(JceInputStream jceInputStream) {
        this.channelId = jceInputStream.readString(0, false);
        // Both integer reads pass the current value as the fallback, so a missing tag leaves
        // position or absPosition unchanged; after the default constructor that value is 0.
        this.position = jceInputStream.read(this.position, 1, false);
        this.absPosition = jceInputStream.read(this.absPosition, 2, false);
        this.adSpace = jceInputStream.readString(3, false);
    }
}
