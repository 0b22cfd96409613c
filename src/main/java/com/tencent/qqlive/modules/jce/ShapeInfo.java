/*
 * Encodes a shape as a required integer type at tag 0 and an optional string payload at tag 1, in
 * JCE form.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ShapeInfo extends JceStruct {
    public int shapeType = 0;
    public String shapeData = "";

    public ShapeInfo() {
    }

    @Override
    public void readFrom(JceInputStream stream) {
        shapeType = stream.read(shapeType, 0, true);
        shapeData = stream.readString(1, false);
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        stream.write(shapeType, 0);
        // A null shapeData leaves tag 1 out of the output.
        if (shapeData != null) {
            stream.write(shapeData, 1);
        }
    }
}
