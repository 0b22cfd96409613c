/*
 * Builds the paging query for a channel list as JCE tags 0–5. Only channelId is required on read,
 * and every tag is written except a null cookie.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ChannelListRequest extends JceStruct {
    public int channelId = 0;
    public int pageNum = 0;
    public int pageSize = 0;
    public long lastTime = 0;
    public String cookie = "";
    public int scene = 0;

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.channelId = jceInputStream.read(this.channelId, 0, true);
        // pageNum, pageSize, lastTime and scene fall back to their current values when their tags
        // are absent; all of these are 0 on a new object.
        this.pageNum = jceInputStream.read(this.pageNum, 1, false);
        this.pageSize = jceInputStream.read(this.pageSize, 2, false);
        this.lastTime = jceInputStream.read(this.lastTime, 3, false);
        this.cookie = jceInputStream.readString(4, false);
        this.scene = jceInputStream.read(this.scene, 5, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.channelId, 0);
        jceOutputStream.write(this.pageNum, 1);
        jceOutputStream.write(this.pageSize, 2);
        jceOutputStream.write(this.lastTime, 3);
        // A null cookie leaves tag 4 out instead of writing it.
        String cookie = this.cookie;
        if (cookie != null) {
            jceOutputStream.write(cookie, 4);
        }
        jceOutputStream.write(this.scene, 5);
    }
}
