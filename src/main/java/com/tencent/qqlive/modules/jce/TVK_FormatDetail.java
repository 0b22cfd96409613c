/*
 * Describes one media format in six JCE tags, 0 to 5, all required on read: a name, a numeric id,
 * width, height, MIME type and bitrate.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class TVK_FormatDetail extends JceStruct {
    public String formatName = "";
    public int formatId = 0;
    public int width = 0;
    public int height = 0;
    public String mimeType = "";
    public int bitrate = 0;

    public TVK_FormatDetail() {
    }

    @Override
    public void readFrom(JceInputStream stream) {
        formatName = stream.readString(0, true);
        formatId = stream.read(formatId, 1, true);
        width = stream.read(width, 2, true);
        height = stream.read(height, 3, true);
        mimeType = stream.readString(4, true);
        bitrate = stream.read(bitrate, 5, true);
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        // formatName and mimeType are written without a null check, so both need non-null values
        // before encoding.
        stream.write(formatName, 0);
        stream.write(formatId, 1);
        stream.write(width, 2);
        stream.write(height, 3);
        stream.write(mimeType, 4);
        stream.write(bitrate, 5);
    }
}
