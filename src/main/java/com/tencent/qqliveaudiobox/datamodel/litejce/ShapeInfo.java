package com.tencent.qqliveaudiobox.datamodel.litejce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Shape descriptor. type is always written and required; color is skipped when null, so it is
 * optional on read.
 */
public final class ShapeInfo extends JceStruct {

    public int    type  = 0;	// 0上方，1下方，2非常规
    public String color = "";	// 上下方色值

    public ShapeInfo() {
    }

    public ShapeInfo(int type, String color) {
        this.type = type;
        this.color = color;
    }

    /**
     * Write to a stream
     *
     * @param _os : write helper
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(type, 0);
        if (null != color) {
            _os.write(color, 1);
        }
    }


    /**
     * Read from a stream
     *
     * @param _is : read helper
     */
    public void readFrom(JceInputStream _is) {
        type = _is.read(type, 0, true);
        color = _is.readString(1, false);
    }

}
