/*
 * Wraps a ChannelInsertInfo together with display strings as JCE tags 0–4. Tag 0 is a required
 * nested struct whose type the decoder takes from the shared cache_insertInfo prototype, and the
 * four strings are optional.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ChannelInsertItem extends JceStruct {
    static ChannelInsertInfo cache_insertInfo = new ChannelInsertInfo();
    /**
     * Starts null, but readFrom requires tag 0 and writeTo writes it without a check, so it must
     * be assigned before encoding.
     */
    public ChannelInsertInfo insertInfo = null;
    public String title = "";
    public String subtitle = "";
    public String imageUrl = "";
    public String actionUrl = "";

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.insertInfo = jceInputStream.read(cache_insertInfo, 0, true);
        this.title = jceInputStream.readString(1, false);
        this.subtitle = jceInputStream.readString(2, false);
        this.imageUrl = jceInputStream.readString(3, false);
        this.actionUrl = jceInputStream.readString(4, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.insertInfo, 0);
        // Each optional string is skipped when null, which omits its tag.
        String title = this.title;
        if (title != null) {
            jceOutputStream.write(title, 1);
        }
        String subtitle = this.subtitle;
        if (subtitle != null) {
            jceOutputStream.write(subtitle, 2);
        }
        String imageUrl = this.imageUrl;
        if (imageUrl != null) {
            jceOutputStream.write(imageUrl, 3);
        }
        String actionUrl = this.actionUrl;
        if (actionUrl != null) {
            jceOutputStream.write(actionUrl, 4);
        }
    }
}
