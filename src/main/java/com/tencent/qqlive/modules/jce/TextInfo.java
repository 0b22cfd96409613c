/*
 * Holds a main text with optional sub-text, hint, display duration and style, on JCE tags 0 to 4.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 文本信息实体
 */
public final class TextInfo extends JceStruct {

    /**
     * 主文本
     */
    public String text = "";

    /**
     * 子文本
     */
    public String subText = "";

    /**
     * 提示文本
     */
    public String hint = "";

    /**
     * 文本显示时长
     */
    public long duration = 0;

    /**
     * 文本样式
     */
    public int style = 0;

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Only the main text at tag 0 is required. duration and style keep their current values
        // when tags 3 and 4 are absent.
        this.text = jceInputStream.readString(0, true);
        this.subText = jceInputStream.readString(1, false);
        this.hint = jceInputStream.readString(2, false);
        this.duration = jceInputStream.read(this.duration, 3, false);
        this.style = jceInputStream.read(this.style, 4, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // text has no null guard, matching its required read. subText and hint are dropped when
        // null, while duration and style are always written.
        jceOutputStream.write(this.text, 0);
        if (this.subText != null) {
            jceOutputStream.write(this.subText, 1);
        }
        if (this.hint != null) {
            jceOutputStream.write(this.hint, 2);
        }
        jceOutputStream.write(this.duration, 3);
        jceOutputStream.write(this.style, 4);
    }
}
