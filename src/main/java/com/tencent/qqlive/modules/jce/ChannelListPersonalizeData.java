/*
 * Carries a personalized list of ChannelListItem entries with an update time and two strings. All
 * four fields use JCE tags 0–3 and are optional on read.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class ChannelListPersonalizeData extends JceStruct {
    /**
     * Prototype list whose single placeholder item sets the element type for tag 0. Each decoded
     * item then applies ChannelListItem's required tags 0–4.
     */
    static ArrayList<ChannelListItem> cache_items = new ArrayList<>();
    public ArrayList<ChannelListItem> items = null;
    public long updateTime = 0;
    public String token = "";
    public String userKey = "";

    static {
        cache_items.add(new ChannelListItem());
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.items = (ArrayList) jceInputStream.read(cache_items, 0, false);
        // An absent tag 1 leaves updateTime at its current value, which is 0 for a new object.
        this.updateTime = jceInputStream.read(this.updateTime, 1, false);
        this.token = jceInputStream.readString(2, false);
        this.userKey = jceInputStream.readString(3, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        ArrayList<ChannelListItem> items = this.items;
        if (items != null) {
            jceOutputStream.write(items, 0);
        }
        jceOutputStream.write(this.updateTime, 1);
        String token = this.token;
        if (token != null) {
            jceOutputStream.write(token, 2);
        }
        String userKey = this.userKey;
        if (userKey != null) {
            jceOutputStream.write(userKey, 3);
        }
    }
}
