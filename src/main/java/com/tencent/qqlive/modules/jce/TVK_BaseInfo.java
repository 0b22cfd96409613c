/*
 * Holds a video's basic details in twelve JCE tags, 0 to 11. Every tag is required on read, so a
 * decoder rejects input that lacks any field. writeTo emits all twelve without conditions.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class TVK_BaseInfo extends JceStruct {
    public int code = 0;
    public int type = 0;
    /**
     * The seven String fields are written without null checks, so each must hold a value, even an
     * empty one, before writeTo is called.
     */
    public String vid = "";
    public long duration = 0L;
    public String title = "";
    public String cover = "";
    public String description = "";
    public String category = "";
    public String director = "";
    public String actors = "";
    public int payType = 0;
    public long fileSize = 0L;

    public TVK_BaseInfo() {
    }

    @Override
    public void readFrom(JceInputStream stream) {
        // Reads run in ascending tag order, matching the order in which writeTo emits the fields.
        code = stream.read(code, 0, true);
        type = stream.read(type, 1, true);
        vid = stream.readString(2, true);
        duration = stream.read(duration, 3, true);
        title = stream.readString(4, true);
        cover = stream.readString(5, true);
        description = stream.readString(6, true);
        category = stream.readString(7, true);
        director = stream.readString(8, true);
        actors = stream.readString(9, true);
        payType = stream.read(payType, 10, true);
        fileSize = stream.read(fileSize, 11, true);
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        stream.write(code, 0);
        stream.write(type, 1);
        stream.write(vid, 2);
        stream.write(duration, 3);
        stream.write(title, 4);
        stream.write(cover, 5);
        stream.write(description, 6);
        stream.write(category, 7);
        stream.write(director, 8);
        stream.write(actors, 9);
        stream.write(payType, 10);
        stream.write(fileSize, 11);
    }
}
