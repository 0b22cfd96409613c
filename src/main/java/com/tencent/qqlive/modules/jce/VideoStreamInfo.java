/*
 * Holds one stream's name, description, ratio, file size and bitrate, and converts them to and
 * from the JCE tagged format. readFrom and writeTo must use the same tag numbers, 0 to 4, for a
 * round trip to restore every field.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class VideoStreamInfo extends JceStruct {
    public String streamName = "";
    public String streamDesc = "";
    public float ratio = 0;
    public long fileSize = 0;
    public long bitrate = 0;

    public VideoStreamInfo() {
    }

    public void readFrom(JceInputStream jceInputStream) {
        // Tag 0 is read as required, so input without a stream name fails to decode. The other
        // tags are optional and keep the current value as their default.
        this.streamName = jceInputStream.readString(0, true);
        this.streamDesc = jceInputStream.readString(1, false);
        this.ratio = jceInputStream.read(ratio, 2, false);
        this.fileSize = jceInputStream.read(fileSize, 3, false);
        this.bitrate = jceInputStream.read(bitrate, 4, false);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.streamName, 0);
        if (null != this.streamDesc) {
            jceOutputStream.write(this.streamDesc, 1);
        }
        jceOutputStream.write(this.ratio, 2);
        jceOutputStream.write(this.fileSize, 3);
        jceOutputStream.write(this.bitrate, 4);
    }
}
