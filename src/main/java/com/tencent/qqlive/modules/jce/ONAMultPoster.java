/*
 * Encodes a multi-poster block as a JCE struct. A required poster list at tag 0 is followed by
 * count, index and style at tags 1 to 3, then optional CSS and insert info at tags 4 and 5.
 * writeTo mirrors readFrom's tag order exactly.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class ONAMultPoster extends JceStruct {
    public ArrayList<Poster> posters = null;
    public int count = 0;
    public int index = 0;
    public byte style = 0;
    public ONAViewCSS css = null;
    public ChannelInsertInfo insertInfo = null;

    static ArrayList<Poster> cache_posters = new ArrayList<Poster>();
    static ONAViewCSS cache_css = new ONAViewCSS();
    static ChannelInsertInfo cache_insertInfo = new ChannelInsertInfo();

    static {
        // The single sample tells the list decoder to build poster entries.
        Poster poster = new Poster();
        cache_posters.add(poster);
    }

    public ONAMultPoster() {
    }

    @Override
    public void readFrom(final JceInputStream jceInputStream) {
        this.posters = jceInputStream.read(cache_posters, 0, true);
        // Each primitive passes its current value as the default, so absent tags leave count,
        // index and style at 0 on a fresh instance.
        this.count = jceInputStream.read(this.count, 1, false);
        this.index = jceInputStream.read(this.index, 2, false);
        this.style = jceInputStream.read(this.style, 3, false);
        this.css = jceInputStream.read(cache_css, 4, false);
        this.insertInfo = jceInputStream.read(cache_insertInfo, 5, false);
    }

    @Override
    public void writeTo(final JceOutputStream jceOutputStream) {
        // The poster list and the three primitives are always written. Only the two objects below
        // are null-checked.
        jceOutputStream.write(this.posters, 0);
        jceOutputStream.write(this.count, 1);
        jceOutputStream.write(this.index, 2);
        jceOutputStream.write(this.style, 3);
        // A null CSS or insert info is skipped, and the reader then sees that tag as absent.
        if (this.css != null) {
            jceOutputStream.write(this.css, 4);
        }
        if (this.insertInfo != null) {
            jceOutputStream.write(this.insertInfo, 5);
        }
    }
}
