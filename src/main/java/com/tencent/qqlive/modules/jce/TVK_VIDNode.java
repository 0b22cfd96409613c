/*
 * Describes one media file entry: identifiers, encoding properties, a download location and a time
 * range, serialized as 22 JCE tags numbered 0 to 21. readFrom decodes every tag as required except
 * weight at tag 4. writeTo emits all 22 tags unconditionally, in the same ascending order. Because
 * nearly every tag is required, a stream that omits any tag other than 4 cannot be decoded into
 * this class.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * VIDNode
 */
public final class TVK_VIDNode extends JceStruct {

    /**
     * vid
     */
    public String vid = "";

    /**
     * 视频cid
     */
    public String cid = "";

    /**
     * 视频lid
     */
    public String lid = "";

    /**
     * 顺序
     */
    public int sequence = 0;

    /**
     * 权重
     */
    public float weight = 0;

    /**
     * bitrate
     */
    public int bitrate = 0;

    /**
     * format
     */
    public String format = "";

    /**
     * 下载地址
     */
    public String url = "";

    /**
     * 下载文件的MD5
     */
    public String md5 = "";

    /**
     * 宽
     */
    public int width = 0;

    /**
     * 高
     */
    public int height = 0;

    /**
     * codec
     */
    public String codec = "";

    /**
     * 视频时长
     */
    public int duration = 0;

    /**
     * 文件大小
     */
    public int fileSize = 0;

    /**
     * 视频开始时间点
     */
    public int startTime = 0;

    /**
     * 视频结束时间点
     */
    public int endTime = 0;

    /**
     * 视频帧率
     */
    public int fps = 0;

    /**
     * 音频采样率
     */
    public int sampleRate = 0;

    /**
     * 音频声道数
     */
    public int channels = 0;

    /**
     * 扩展信息
     */
    public String extraInfo = "";

    /**
     * 标志位
     */
    public int flags = 0;

    /**
     * 版本号
     */
    public int version = 0;

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Only weight at tag 4 may be absent; if it is, the current weight (0 on a fresh instance)
        // is kept.
        this.vid = jceInputStream.readString(0, true);
        this.cid = jceInputStream.readString(1, true);
        this.lid = jceInputStream.readString(2, true);
        this.sequence = jceInputStream.read(this.sequence, 3, true);
        this.weight = jceInputStream.read(this.weight, 4, false);
        this.bitrate = jceInputStream.read(this.bitrate, 5, true);
        this.format = jceInputStream.readString(6, true);
        this.url = jceInputStream.readString(7, true);
        this.md5 = jceInputStream.readString(8, true);
        this.width = jceInputStream.read(this.width, 9, true);
        this.height = jceInputStream.read(this.height, 10, true);
        this.codec = jceInputStream.readString(11, true);
        // duration, startTime and endTime are plain ints in whatever units the producer uses, and
        // nothing here checks that startTime is below endTime.
        this.duration = jceInputStream.read(this.duration, 12, true);
        // fileSize is an int, so a value above Integer.MAX_VALUE cannot be carried in this field.
        this.fileSize = jceInputStream.read(this.fileSize, 13, true);
        this.startTime = jceInputStream.read(this.startTime, 14, true);
        this.endTime = jceInputStream.read(this.endTime, 15, true);
        this.fps = jceInputStream.read(this.fps, 16, true);
        this.sampleRate = jceInputStream.read(this.sampleRate, 17, true);
        this.channels = jceInputStream.read(this.channels, 18, true);
        this.extraInfo = jceInputStream.readString(19, true);
        this.flags = jceInputStream.read(this.flags, 20, true);
        this.version = jceInputStream.read(this.version, 21, true);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // No string field is null-guarded here (vid, cid, lid, format, url, md5, codec,
        // extraInfo). The empty-string initializers keep a freshly created instance serializable.
        jceOutputStream.write(this.vid, 0);
        jceOutputStream.write(this.cid, 1);
        jceOutputStream.write(this.lid, 2);
        jceOutputStream.write(this.sequence, 3);
        // weight is always written, even though readFrom treats it as optional, so output from
        // this class always carries tag 4.
        jceOutputStream.write(this.weight, 4);
        jceOutputStream.write(this.bitrate, 5);
        jceOutputStream.write(this.format, 6);
        jceOutputStream.write(this.url, 7);
        jceOutputStream.write(this.md5, 8);
        jceOutputStream.write(this.width, 9);
        jceOutputStream.write(this.height, 10);
        jceOutputStream.write(this.codec, 11);
        jceOutputStream.write(this.duration, 12);
        jceOutputStream.write(this.fileSize, 13);
        jceOutputStream.write(this.startTime, 14);
        jceOutputStream.write(this.endTime, 15);
        jceOutputStream.write(this.fps, 16);
        jceOutputStream.write(this.sampleRate, 17);
        jceOutputStream.write(this.channels, 18);
        jceOutputStream.write(this.extraInfo, 19);
        jceOutputStream.write(this.flags, 20);
        jceOutputStream.write(this.version, 21);
    }
}
