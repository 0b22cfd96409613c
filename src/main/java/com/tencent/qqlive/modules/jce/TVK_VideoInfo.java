/*
 * Carries one video's display metadata and encodes it as JCE tags 0 to 12. Only vid at tag 0 is
 * required when decoding. writeTo always emits vid and the numeric fields, and emits each other
 * string only when it is non-null, in the same ascending tag order that readFrom reads.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 视频信息实体
 */
public final class TVK_VideoInfo extends JceStruct {

    /**
     * 视频ID
     */
    public String vid = "";

    /**
     * 视频标题
     */
    public String title = "";

    /**
     * 视频副标题
     */
    public String subtitle = "";

    /**
     * 封面URL
     */
    public String coverUrl = "";

    /**
     * 视频描述
     */
    public String description = "";

    /**
     * 时长
     */
    public int duration = 0;

    /**
     * 清晰度
     */
    public int definition = 0;

    /**
     * 文件大小
     */
    public int fileSize = 0;

    /**
     * 视频状态
     */
    public int status = 0;

    /**
     * 视频格式
     */
    public String format = "";

    /**
     * 排序
     */
    public int rank = 0;

    /**
     * 标签
     */
    public String tag = "";

    /**
     * 来源
     */
    public String source = "";

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // A stream without tag 0 fails to decode. The remaining tags may be absent, in which case
        // the numeric fields keep their current values.
        this.vid = jceInputStream.readString(0, true);
        this.title = jceInputStream.readString(1, false);
        this.subtitle = jceInputStream.readString(2, false);
        this.coverUrl = jceInputStream.readString(3, false);
        this.description = jceInputStream.readString(4, false);
        this.duration = jceInputStream.read(this.duration, 5, false);
        this.definition = jceInputStream.read(this.definition, 6, false);
        this.fileSize = jceInputStream.read(this.fileSize, 7, false);
        this.status = jceInputStream.read(this.status, 8, false);
        this.format = jceInputStream.readString(9, false);
        this.rank = jceInputStream.read(this.rank, 10, false);
        this.tag = jceInputStream.readString(11, false);
        this.source = jceInputStream.readString(12, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // vid is written with no null guard, matching its required status on read.
        jceOutputStream.write(this.vid, 0);
        if (this.title != null) {
            jceOutputStream.write(this.title, 1);
        }
        if (this.subtitle != null) {
            jceOutputStream.write(this.subtitle, 2);
        }
        if (this.coverUrl != null) {
            jceOutputStream.write(this.coverUrl, 3);
        }
        if (this.description != null) {
            jceOutputStream.write(this.description, 4);
        }
        // The numeric fields are always written, so a zero duration, definition, fileSize or
        // status is still sent as an explicit tag.
        jceOutputStream.write(this.duration, 5);
        jceOutputStream.write(this.definition, 6);
        jceOutputStream.write(this.fileSize, 7);
        jceOutputStream.write(this.status, 8);
        if (this.format != null) {
            jceOutputStream.write(this.format, 9);
        }
        jceOutputStream.write(this.rank, 10);
        if (this.tag != null) {
            jceOutputStream.write(this.tag, 11);
        }
        if (this.source != null) {
            jceOutputStream.write(this.source, 12);
        }
    }
}
