/*
 * Holds a poster plus optional decorations and moves them through the JCE tagged encoding. Tag 0
 * is the poster and tag 1 is the list, the same on both the read and write side.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class ONABoutiqueOtherItem extends JceStruct {
    public PosterInfo poster = null;
    public ArrayList<Decor> decors = null;

    static PosterInfo cache_poster = new PosterInfo();
    static ArrayList<Decor> cache_decors = new ArrayList<Decor>();

    static {
        Decor decor = new Decor();
        // The list reader builds entries by copying the type of this single sample.
        cache_decors.add(decor);
    }

    public ONABoutiqueOtherItem() {
    }

    @Override
    public void readFrom(final JceInputStream jceInputStream) {
        this.poster = jceInputStream.read(cache_poster, 0, true);
        // The false flag lets a message without tag 1 decode without error.
        this.decors = jceInputStream.read(cache_decors, 1, false);
    }

    @Override
    public void writeTo(final JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.poster, 0);
        if (this.decors != null) {
            jceOutputStream.write(this.decors, 1);
        }
    }
}
