/*
 * Pairs a poster with optional decorations and encodes them as a JCE struct. The poster is tag 0
 * and required, and the decorations are tag 1 and optional. Reader and writer share the tags.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class ONACommentVideoMod extends JceStruct {
    public PosterInfo poster = null;
    public ArrayList<Decor> decors = null;

    static PosterInfo cache_poster = new PosterInfo();
    static ArrayList<Decor> cache_decors = new ArrayList<Decor>();

    static {
        Decor decor = new Decor();
        // This sample element tells the list reader the type to decode for each entry.
        cache_decors.add(decor);
    }

    public ONACommentVideoMod() {
    }

    @Override
    public void readFrom(final JceInputStream jceInputStream) {
        this.poster = jceInputStream.read(cache_poster, 0, true);
        // The false flag means a missing tag 1 does not make decoding fail.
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
