/*
 * Describes a picture entry as seven JCE tags, 0 to 6, all required on read. Tags 0 to 5 hold six
 * integers: width, height, picture type, x offset, and a start and end time. Tag 6 holds a list of
 * path strings.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class TVK_PictureNode extends JceStruct {
    static ArrayList<String> defaultPaths = new ArrayList<>();

    static {
        // One sample string lets the reader treat tag 6 as a list of strings.
        defaultPaths.add("");
    }

    public int width = 0;
    public int height = 0;
    public int picType = 0;
    public int offsetX = 0;
    public int startTime = 0;
    public int endTime = 0;
    public ArrayList<String> paths = null;

    public TVK_PictureNode() {
    }

    @Override
    public void readFrom(JceInputStream stream) {
        width = stream.read(width, 0, true);
        height = stream.read(height, 1, true);
        picType = stream.read(picType, 2, true);
        offsetX = stream.read(offsetX, 3, true);
        startTime = stream.read(startTime, 4, true);
        endTime = stream.read(endTime, 5, true);
        paths = stream.read(defaultPaths, 6, true);
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        stream.write(width, 0);
        stream.write(height, 1);
        stream.write(picType, 2);
        stream.write(offsetX, 3);
        stream.write(startTime, 4);
        stream.write(endTime, 5);
        // paths is written without a null check, so it must be set before writeTo is called.
        stream.write(paths, 6);
    }
}
