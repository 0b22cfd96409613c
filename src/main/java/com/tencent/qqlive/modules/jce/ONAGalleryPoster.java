/*
 * Encodes a poster gallery as a JCE struct. The poster list (tag 0) is required, and a style byte,
 * optional poster groups and a count follow at tags 1 to 3. writeTo emits the tags in the same
 * order readFrom reads them.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class ONAGalleryPoster extends JceStruct {
    public ArrayList<Poster> posters = null;
    public byte style = 0;
    public ArrayList<PosterGroup> groups = null;
    public int count = 0;

    static ArrayList<Poster> cache_posters = new ArrayList<Poster>();
    static ArrayList<PosterGroup> cache_groups = new ArrayList<PosterGroup>();

    static {
        // Each cached list holds one sample that fixes the element type for decoding.
        Poster poster = new Poster();
        cache_posters.add(poster);
        PosterGroup posterGroup = new PosterGroup();
        cache_groups.add(posterGroup);
    }

    public ONAGalleryPoster() {
    }

    @Override
    public void readFrom(final JceInputStream jceInputStream) {
        // The required flag makes decoding fail when tag 0 is missing.
        this.posters = jceInputStream.read(cache_posters, 0, true);
        // An absent tag 1 leaves style at its current value, 0 for a new instance.
        this.style = jceInputStream.read(this.style, 1, false);
        this.groups = jceInputStream.read(cache_groups, 2, false);
        this.count = jceInputStream.read(this.count, 3, false);
    }

    @Override
    public void writeTo(final JceOutputStream jceOutputStream) {
        // The poster list is written without a null check, matching its required read.
        jceOutputStream.write(this.posters, 0);
        jceOutputStream.write(this.style, 1);
        if (this.groups != null) {
            jceOutputStream.write(this.groups, 2);
        }
        // The count is always written, even when 0.
        jceOutputStream.write(this.count, 3);
    }
}
