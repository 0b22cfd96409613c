/*
 * Describes one format entry of a video reply: an optional nested TVK_FormatDetail at tag 0, then
 * fields at tags 1 to 14, with tag 7 unused. readFrom requires tags 1 to 6 and tag 9, and treats
 * tags 0, 8 and 10 to 14 as optional. writeTo leaves out only a null detail.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class TVK_FormatNode extends JceStruct {
    /**
     * This sample is passed to read so that the nested struct at tag 0 can be decoded.
     */
    static TVK_FormatDetail defaultDetail = new TVK_FormatDetail();

    public TVK_FormatDetail detail = null;
    public int videoType = 0;
    public int bitrateLevel = 0;
    public String fileUrl = "";
    public String fileKey = "";
    public int tag = 0;
    public long fileSize = 0L;
    public float ratio = 0.0F;
    public int frameRate = 0;
    public int codec = 0;
    public int audioCodec = 0;
    public int drmType = 0;
    public int encrypt = 0;
    public int vipFlag = 0;

    public TVK_FormatNode() {
    }

    @Override
    public void readFrom(JceInputStream stream) {
        detail = stream.read(defaultDetail, 0, false);
        videoType = stream.read(videoType, 1, true);
        bitrateLevel = stream.read(bitrateLevel, 2, true);
        fileUrl = stream.readString(3, true);
        fileKey = stream.readString(4, true);
        tag = stream.read(tag, 5, true);
        fileSize = stream.read(fileSize, 6, true);
        // Tag 7 is not used by either method; ratio is a float at tag 8.
        ratio = stream.read(ratio, 8, false);
        frameRate = stream.read(frameRate, 9, true);
        codec = stream.read(codec, 10, false);
        audioCodec = stream.read(audioCodec, 11, false);
        drmType = stream.read(drmType, 12, false);
        encrypt = stream.read(encrypt, 13, false);
        vipFlag = stream.read(vipFlag, 14, false);
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        if (detail != null) {
            stream.write(detail, 0);
        }
        stream.write(videoType, 1);
        stream.write(bitrateLevel, 2);
        // fileUrl and fileKey are written without conditions, so they must be non-null.
        stream.write(fileUrl, 3);
        stream.write(fileKey, 4);
        stream.write(tag, 5);
        stream.write(fileSize, 6);
        stream.write(ratio, 8);
        stream.write(frameRate, 9);
        stream.write(codec, 10);
        stream.write(audioCodec, 11);
        stream.write(drmType, 12);
        stream.write(encrypt, 13);
        stream.write(vipFlag, 14);
    }
}
