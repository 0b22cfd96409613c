/*
 * Carries one cover entry as a JCE struct. readFrom decodes tags 0 to 6 from a JceInputStream into
 * the public fields, and writeTo encodes them back under the same tags in the same ascending
 * order.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class CoverData extends JceStruct
{
    /**
     * Static type sample shared by every instance, used only to tell the stream that tag 1 holds a
     * DecorPoster.
     */
    static DecorPoster posterTemplate = new DecorPoster();

    public String title = "";
    public DecorPoster poster = null;
    public String subtitle = "";
    public long weight = 0L;
    public String coverUrl = "";
    public String jumpUrl = "";
    public String extraInfo = "";

    public CoverData()
    {
    }

    @Override
    public void readFrom(JceInputStream jceinputstream)
    {
        // Tags 0 and 1 are required, so a stream lacking either fails to decode, while tags 2 to 6
        // are optional.
        title = jceinputstream.readString(0, true);
        poster = jceinputstream.read(posterTemplate, 1, true);
        subtitle = jceinputstream.readString(2, false);
        // When tag 3 is absent, the current weight is passed through unchanged, so it stays 0 on a
        // fresh object.
        weight = jceinputstream.read(weight, 3, false);
        coverUrl = jceinputstream.readString(4, false);
        jumpUrl = jceinputstream.readString(5, false);
        extraInfo = jceinputstream.readString(6, false);
    }

    @Override
    public void writeTo(JceOutputStream jceoutputstream)
    {
        jceoutputstream.write(title, 0);
        // title and poster are written without a null check because their tags are required on
        // read, whereas optional strings are skipped when null.
        jceoutputstream.write(poster, 1);
        if (subtitle != null) {
            jceoutputstream.write(subtitle, 2);
        }
        jceoutputstream.write(weight, 3);
        if (coverUrl != null) {
            jceoutputstream.write(coverUrl, 4);
        }
        if (jumpUrl != null) {
            jceoutputstream.write(jumpUrl, 5);
        }
        if (extraInfo != null) {
            jceoutputstream.write(extraInfo, 6);
        }
    }
}
