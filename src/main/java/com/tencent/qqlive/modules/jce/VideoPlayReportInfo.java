/*
 * Bundles an Action and an Impression struct on two optional JCE tags 0 and 1. Either may be
 * absent on read, and each is written only when non-null.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 视频播放上报相关
 */
public final class VideoPlayReportInfo extends JceStruct {

    /**
     * Prototypes that give the reader the struct types for tags 0 and 1. VideoData reads this
     * class at its tag 9 through its own static instance.
     */
    static Action defaultAction;

    static {
        defaultAction = new Action();
    }

    static Impression defaultImpression;

    static {
        defaultImpression = new Impression();
    }

    /**
     * 用于上报点击事件
     */
    public Action action = null;

    /**
     * 用于上报曝光事件
     */
    public Impression impression = null;

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.action = jceInputStream.read(defaultAction, 0, false);
        this.impression = jceInputStream.read(defaultImpression, 1, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        if (this.action != null) {
            jceOutputStream.write(this.action, 0);
        }
        if (this.impression != null) {
            jceOutputStream.write(this.impression, 1);
        }
    }
}
