/*
 * Records one watched video as an id, a watch-state byte and a poster, on three optional JCE tags
 * 0 to 2.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 视频历史记录项
 */
public final class VideoHistoryRecord extends JceStruct {

    /**
     * Prototype that tells the reader to decode tag 2 as a DecorPoster.
     */
    static DecorPoster defaultPoster = new DecorPoster();

    /**
     * 视频id
     */
    public String vid = "";

    /**
     * 观看状态
     */
    public byte watchState = 0;

    /**
     * 海报
     */
    public DecorPoster poster = null;

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.vid = jceInputStream.readString(0, false);
        this.watchState = jceInputStream.read(this.watchState, 1, false);
        this.poster = jceInputStream.read(defaultPoster, 2, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        if (this.vid != null) {
            jceOutputStream.write(this.vid, 0);
        }
        // watchState is always written, even when 0, while vid and poster are left out when null.
        jceOutputStream.write(this.watchState, 1);
        if (this.poster != null) {
            jceOutputStream.write(this.poster, 2);
        }
    }
}
