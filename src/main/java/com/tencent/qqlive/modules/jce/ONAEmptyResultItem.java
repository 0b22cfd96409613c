/*
 * Holds the text, title, subtitle and impression shown for an empty result, all as optional JCE
 * fields at tags 0 to 3. Every field is optional, so any subset can be sent, and the reader and
 * writer use the same tags.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ONAEmptyResultItem extends JceStruct {
    public String text = "";
    public TextInfo title = null;
    public TextInfo subtitle = null;
    public Impression impression = null;

    static TextInfo cache_title = new TextInfo();
    static TextInfo cache_subtitle = new TextInfo();
    static Impression cache_impression = new Impression();

    public ONAEmptyResultItem() {
    }

    @Override
    public void readFrom(final JceInputStream jceInputStream) {
        // The false flags let any of the four tags be absent without a decode error.
        this.text = jceInputStream.readString(0, false);
        // The cached structs serve only as type samples for reading the nested objects.
        this.title = jceInputStream.read(cache_title, 1, false);
        this.subtitle = jceInputStream.read(cache_subtitle, 2, false);
        this.impression = jceInputStream.read(cache_impression, 3, false);
    }

    @Override
    public void writeTo(final JceOutputStream jceOutputStream) {
        // Each null field is skipped, so an item with everything null encodes to no tags.
        if (this.text != null) {
            jceOutputStream.write(this.text, 0);
        }
        if (this.title != null) {
            jceOutputStream.write(this.title, 1);
        }
        if (this.subtitle != null) {
            jceOutputStream.write(this.subtitle, 2);
        }
        if (this.impression != null) {
            jceOutputStream.write(this.impression, 3);
        }
    }
}
