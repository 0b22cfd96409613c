/*
 * Encodes a gallery ad block as a JCE struct of optional fields. These are style and layout bytes,
 * a count, a poster list, title and subtitle strings, poster groups, and an index. Tags run 0 to 6
 * and then 8. Tag 7 is used by neither method, so reader and writer stay consistent. Primitive
 * fields are always written, while null objects and strings are left out.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class ONAGalleryAdPoster extends JceStruct {
    public byte style = 0;
    public byte layout = 0;
    public int count = 0;
    public ArrayList<Poster> posters = null;
    public String title = "";
    public String subtitle = "";
    public ArrayList<PosterGroup> groups = null;
    public int index = 0;

    static ArrayList<Poster> cache_posters = new ArrayList<Poster>();
    static ArrayList<PosterGroup> cache_groups = new ArrayList<PosterGroup>();

    static {
        // The sample entries tell the list decoder to build posters and poster groups.
        Poster poster = new Poster();
        cache_posters.add(poster);
        PosterGroup posterGroup = new PosterGroup();
        cache_groups.add(posterGroup);
    }

    public ONAGalleryAdPoster() {
    }

    @Override
    public void readFrom(final JceInputStream jceInputStream) {
        // Passing each current value as the default keeps style, layout and count at 0 on a fresh
        // instance when their tags are absent.
        this.style = jceInputStream.read(this.style, 0, false);
        this.layout = jceInputStream.read(this.layout, 1, false);
        this.count = jceInputStream.read(this.count, 2, false);
        this.posters = jceInputStream.read(cache_posters, 3, false);
        this.title = jceInputStream.readString(4, false);
        this.subtitle = jceInputStream.readString(5, false);
        this.groups = jceInputStream.read(cache_groups, 6, false);
        // The index is read from tag 8, the tag writeTo uses below.
        this.index = jceInputStream.read(this.index, 8, false);
    }

    @Override
    public void writeTo(final JceOutputStream jceOutputStream) {
        // Bytes and ints have no null state, so they are written every time, even when 0.
        jceOutputStream.write(this.style, 0);
        jceOutputStream.write(this.layout, 1);
        jceOutputStream.write(this.count, 2);
        // Null lists and strings are skipped, and the reader then treats their tags as absent.
        if (this.posters != null) {
            jceOutputStream.write(this.posters, 3);
        }
        if (this.title != null) {
            jceOutputStream.write(this.title, 4);
        }
        if (this.subtitle != null) {
            jceOutputStream.write(this.subtitle, 5);
        }
        if (this.groups != null) {
            jceOutputStream.write(this.groups, 6);
        }
        jceOutputStream.write(this.index, 8);
    }
}
