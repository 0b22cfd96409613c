/*
 * Pairs an optional poster with an optional list of Decor items, and both are read and written
 * under tags 0 and 1.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class DecorPoster extends JceStruct
{

    /**
     * Type samples shared by all instances, where the one-element list tells the stream that its
     * elements are Decor.
     */
    static PosterInfo posterTemplate = new PosterInfo();
    static ArrayList<Decor> decorTemplate = new ArrayList<Decor>();

    public DecorPoster()
    {
        poster = null;
        decors = null;
    }

    public PosterInfo poster;
    public ArrayList<Decor> decors;

    static
    {
        Decor d = new Decor();
        decorTemplate.add(d);
    }

    @Override
    public void readFrom(JceInputStream jceinputstream)
    {
        poster = jceinputstream.read(posterTemplate, 0, false);
        // Each decoded Decor element goes through Decor.readFrom, which also builds its display
        // text.
        decors = jceinputstream.read(decorTemplate, 1, false);
    }

    @Override
    public void writeTo(JceOutputStream jceoutputstream)
    {
        if (poster != null) {
            jceoutputstream.write(poster, 0);
        }
        if (decors != null) {
            jceoutputstream.write(decors, 1);
        }
    }
}
