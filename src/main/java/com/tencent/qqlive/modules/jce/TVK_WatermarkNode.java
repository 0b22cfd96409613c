/*
 * Places one image overlay by id, position, size and alpha, with an image URL and a link URL,
 * serialized as JCE tags 0 to 7. Every tag is required on read and written unconditionally, so
 * both sides must exchange all eight.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * WatermarkNode
 */
public final class TVK_WatermarkNode extends JceStruct {

    /**
     * watermark id
     */
    public long watermarkId = 0;

    /**
     * X坐标
     */
    public int posX = 0;

    /**
     * Y坐标
     */
    public int posY = 0;

    /**
     * 宽度
     */
    public int width = 0;

    /**
     * 高度
     */
    public int height = 0;

    /**
     * 透明度
     */
    public int alpha = 0;

    /**
     * 图片链接
     */
    public String imageUrl = "";

    /**
     * 跳转链接
     */
    public String linkUrl = "";

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // watermarkId is a long at tag 0. The position, size and alpha values that follow are ints
        // with no range checks.
        this.watermarkId = jceInputStream.read(this.watermarkId, 0, true);
        this.posX = jceInputStream.read(this.posX, 1, true);
        this.posY = jceInputStream.read(this.posY, 2, true);
        this.width = jceInputStream.read(this.width, 3, true);
        this.height = jceInputStream.read(this.height, 4, true);
        this.alpha = jceInputStream.read(this.alpha, 5, true);
        this.imageUrl = jceInputStream.readString(6, true);
        this.linkUrl = jceInputStream.readString(7, true);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.watermarkId, 0);
        jceOutputStream.write(this.posX, 1);
        jceOutputStream.write(this.posY, 2);
        jceOutputStream.write(this.width, 3);
        jceOutputStream.write(this.height, 4);
        jceOutputStream.write(this.alpha, 5);
        // Both URLs are written with no null guard; their empty-string initializers keep a fresh
        // instance serializable.
        jceOutputStream.write(this.imageUrl, 6);
        jceOutputStream.write(this.linkUrl, 7);
    }
}
