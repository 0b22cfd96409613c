/*
 * Carries a title and body text as two optional JCE strings under tags 0 and 1. Each side uses the
 * same tags, so they round-trip.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ONADetailsIntroduction extends JceStruct {
    public String title = "";
    public String content = "";

    public ONADetailsIntroduction() {
    }

    @Override
    public void readFrom(final JceInputStream jceInputStream) {
        // The false flag means an absent tag does not stop decoding.
        this.title = jceInputStream.readString(0, false);
        this.content = jceInputStream.readString(1, false);
    }

    @Override
    public void writeTo(final JceOutputStream jceOutputStream) {
        // A null string is skipped rather than written, so the reader finds no tag 0.
        if (this.title != null) {
            jceOutputStream.write(this.title, 0);
        }
        if (this.content != null) {
            jceOutputStream.write(this.content, 1);
        }
    }
}
