/*
 * Describes one video item: title, poster, display type, episode, click action, description,
 * publish time, id, score, report data, play count, tagline and position, on JCE tags 0 to 12.
 * Three nested structs (DecorPoster, Action and VideoPlayReportInfo) are decoded through static
 * prototype instances and encoded through their own writeTo methods. Title and poster are required
 * on read and written without null checks. The other nested structs and strings are optional and
 * skipped when null.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 视频数据项
 */
public final class VideoData extends JceStruct {

    /**
     * Prototypes for tags 1, 4 and 9; each one gives the reader the nested struct type to decode
     * at its tag.
     */
    static DecorPoster defaultPoster = new DecorPoster();

    static Action defaultAction;

    static {
        defaultAction = new Action();
    }

    static VideoPlayReportInfo defaultReportInfo;

    static {
        defaultReportInfo = new VideoPlayReportInfo();
    }

    /**
     * 标题
     */
    public String title = "";

    /**
     * 封面
     */
    public DecorPoster poster = null;

    /**
     * 显示类型
     */
    public int type = 0;

    /**
     * 第几集
     */
    public int episode = 0;

    /**
     * 点击后行为
     */
    public Action action = null;

    /**
     * 描述
     */
    public String description = "";

    /**
     * 更新时间
     */
    public long publishTime = 0;

    /**
     * vid
     */
    public String videoId = "";

    /**
     * 评分
     */
    public float score = 0;

    /**
     * 上报用
     */
    public VideoPlayReportInfo reportInfo = null;

    /**
     * 播放次数
     */
    public int playCount = 0;

    /**
     * 宣传语
     */
    public String tagline = "";

    /**
     * 位置
     */
    public int rank = 0;

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.title = jceInputStream.readString(0, true);
        // poster is required, so a stream that has tag 0 but no tag 1 fails to decode.
        this.poster = jceInputStream.read(defaultPoster, 1, true);
        this.type = jceInputStream.read(this.type, 2, false);
        this.episode = jceInputStream.read(this.episode, 3, false);
        // action and reportInfo are optional. score at tag 8 is read as a float and keeps its
        // current value when absent.
        this.action = jceInputStream.read(defaultAction, 4, false);
        this.description = jceInputStream.readString(5, false);
        this.publishTime = jceInputStream.read(this.publishTime, 6, false);
        this.videoId = jceInputStream.readString(7, false);
        this.score = jceInputStream.read(this.score, 8, false);
        this.reportInfo = jceInputStream.read(defaultReportInfo, 9, false);
        this.playCount = jceInputStream.read(this.playCount, 10, false);
        this.tagline = jceInputStream.readString(11, false);
        this.rank = jceInputStream.read(this.rank, 12, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.title, 0);
        // poster is written without a null guard as the required tag 1, while action and
        // reportInfo below are guarded.
        jceOutputStream.write(this.poster, 1);
        jceOutputStream.write(this.type, 2);
        jceOutputStream.write(this.episode, 3);
        if (this.action != null) {
            jceOutputStream.write(this.action, 4);
        }
        if (this.description != null) {
            jceOutputStream.write(this.description, 5);
        }
        jceOutputStream.write(this.publishTime, 6);
        if (this.videoId != null) {
            jceOutputStream.write(this.videoId, 7);
        }
        // score, type, episode, publishTime, playCount and rank are always written, so zero values
        // still appear as explicit tags.
        jceOutputStream.write(this.score, 8);
        if (this.reportInfo != null) {
            jceOutputStream.write(this.reportInfo, 9);
        }
        jceOutputStream.write(this.playCount, 10);
        if (this.tagline != null) {
            jceOutputStream.write(this.tagline, 11);
        }
        jceOutputStream.write(this.rank, 12);
    }
}
