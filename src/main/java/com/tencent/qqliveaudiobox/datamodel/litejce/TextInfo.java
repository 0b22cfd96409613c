/*
 * Describes styled text as a JCE struct in which the text under tag 0 is the only required field.
 * Size, color, line limit and style (tags 1 to 4) are optional, so readFrom accepts data that
 * carries only the text.
 */
package com.tencent.qqliveaudiobox.datamodel.litejce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class TextInfo extends JceStruct {

    public String  text      = "";    // 老版本 必取字段
    public String  textSize  = "";   // 文字大小
    public String  textColor = "";   // 文字颜色
    public long    maxLines  = 0;   // 最大文字行数
    public int  textStyle   = 0;	// 文字样式（0表示正常, 1: 粗体）

    public TextInfo() {
    }

    public TextInfo(String text, String textSize, String textColor, long maxLines, int textStyle) {
        this.text = text;
        this.textSize = textSize;
        this.textColor = textColor;
        this.maxLines = maxLines;
        this.textStyle = textStyle;
    }

    /**
     * Write to a stream
     *
     * @param _os : write helper
     */
    public void writeTo(JceOutputStream _os) {
        _os.write( text, 0);
        // Size and color are left out of the stream when null; because readFrom reads tags 1 and 2
        // as optional, their absence does not break decoding.
        if (null != textSize) {
            _os.write(textSize, 1);
        }
        if (null != textColor) {
            _os.write(textColor, 2);
        }
        _os.write(maxLines, 3);
        _os.write(textStyle, 4);
    }


    /**
     * Read from a stream
     *
     * @param _is : read helper
     */
    public void readFrom(JceInputStream _is) {
        text = _is.readString(0, true    );
        textSize = _is.readString(1, false);
        textColor = _is.readString(2, false);
        // For absent tags 3 and 4 the current field values are kept, e.g. 0 lines and style 0 on a
        // fresh object.
        maxLines = _is.read(maxLines, 3, false);
        textStyle = _is.read(textStyle, 4, false);
    }

}
