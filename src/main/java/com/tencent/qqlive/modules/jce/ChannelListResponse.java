/*
 * Holds the reply to a channel list query. It has a required return code and total count, then
 * optional items, personalized data, more-flag, categories, version, texts and action on JCE tags
 * 2–9. readFrom and writeTo use the same tag numbers. The static cache_ prototypes, shared across
 * instances, give the decoder the list element and struct types. Items are ChannelListItem, so
 * decoding tag 2 recurses into each item's children.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class ChannelListResponse extends JceStruct {
    /**
     * Lists need a placeholder element because a prototype list with no element gives the decoder
     * no type to build.
     */
    static ArrayList<ChannelListItem> cache_items = new ArrayList<>();
    static ChannelListPersonalizeData cache_personalizeData;
    static ArrayList<ChannelCategory> cache_categories;
    static Action cache_action;
    public int retCode = 0;
    public int totalCount = 0;
    public ArrayList<ChannelListItem> items = null;
    public ChannelListPersonalizeData personalizeData = null;
    public int hasMore = 0;
    public ArrayList<ChannelCategory> categories = null;
    public int version = 0;
    public String title = "";
    public String message = "";
    public Action action = null;

    static {
        cache_items.add(new ChannelListItem());
        cache_personalizeData = new ChannelListPersonalizeData();
        cache_categories = new ArrayList<>();
        cache_categories.add(new ChannelCategory());
        cache_action = new Action();
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Only retCode and totalCount are required; a stream lacking either fails to decode.
        this.retCode = jceInputStream.read(this.retCode, 0, true);
        this.totalCount = jceInputStream.read(this.totalCount, 1, true);
        this.items = (ArrayList) jceInputStream.read(cache_items, 2, false);
        this.personalizeData = jceInputStream.read(cache_personalizeData, 3, false);
        // hasMore is an int, and it stays at 0 on a fresh object when tag 4 is missing.
        this.hasMore = jceInputStream.read(this.hasMore, 4, false);
        this.categories = (ArrayList) jceInputStream.read(cache_categories, 5, false);
        this.version = jceInputStream.read(this.version, 6, false);
        this.title = jceInputStream.readString(7, false);
        this.message = jceInputStream.readString(8, false);
        this.action = jceInputStream.read(cache_action, 9, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // The ints on tags 0, 1, 4 and 6 are always written, and each reference is left out when
        // null.
        jceOutputStream.write(this.retCode, 0);
        jceOutputStream.write(this.totalCount, 1);
        ArrayList<ChannelListItem> items = this.items;
        if (items != null) {
            jceOutputStream.write(items, 2);
        }
        ChannelListPersonalizeData personalizeData = this.personalizeData;
        if (personalizeData != null) {
            jceOutputStream.write(personalizeData, 3);
        }
        jceOutputStream.write(this.hasMore, 4);
        ArrayList<ChannelCategory> categories = this.categories;
        if (categories != null) {
            jceOutputStream.write(categories, 5);
        }
        jceOutputStream.write(this.version, 6);
        String title = this.title;
        if (title != null) {
            jceOutputStream.write(title, 7);
        }
        String message = this.message;
        if (message != null) {
            jceOutputStream.write(message, 8);
        }
        Action action = this.action;
        if (action != null) {
            jceOutputStream.write(action, 9);
        }
    }
}
