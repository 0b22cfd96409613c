/*
 * Describes one entry of a channel list and converts it to and from JCE tags 0–24. Entries can
 * nest, since tag 7 holds a list of ChannelListItem, so decoding and encoding recurse through
 * children. Tags 0–4 are required and written without checks. Later reference fields are optional
 * and dropped from the output when null, while the ints, long and boolean are always written. The
 * static cache_ objects are shared prototypes that tell the decoder which struct, list element or
 * map value type each tag holds.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class ChannelListItem extends JceStruct {
    /**
     * Initialized at its declaration, before the static block runs; it is the prototype for the
     * required Action on tag 3.
     */
    static Action cache_action = new Action();
    /**
     * Self-typed prototype list: its single placeholder ChannelListItem, added in the static
     * block, is what lets tag 7 decode as nested items.
     */
    static ArrayList<ChannelListItem> cache_children = new ArrayList<>();
    static Map<String, IconTagText> cache_iconTags;
    static ArrayList<IconTagText> cache_iconTexts;
    static ArrayList<ChannelTrigger> cache_triggers;
    static ChannelItemInfo cache_itemInfo;
    static ChannelItemConfig cache_itemConfig;
    static ArrayList<String> cache_tags;
    static ChannelInsertItem cache_insertItem;
    public String title = "";
    public String subtitle = "";
    public String reportId = "";
    /**
     * Holds the required tag-3 struct and stays null until it is decoded or assigned.
     */
    public Action action = null;
    public boolean visible = true;
    public int listType = 0;
    public int layoutType = 0;
    public ArrayList<ChannelListItem> children = null;
    public int groupType = 0;
    public Map<String, IconTagText> iconTags = null;
    public long timestamp = 0;
    public ArrayList<IconTagText> iconTexts = null;
    public String coverUrl = "";
    public int rank = 0;
    public int status = -1;
    public int sortOrder = 1;
    public String description = "";
    public ArrayList<ChannelTrigger> triggers = null;
    public ChannelItemInfo itemInfo = null;
    public int flags = 0;
    public ChannelItemConfig itemConfig = null;
    public ArrayList<String> tags = null;
    public String extra = "";
    public ChannelInsertItem insertItem = null;
    public String jumpUrl = "";

    static {
        // Creating a ChannelListItem inside this class's own static initializer works because the
        // constructor only sets instance fields and reads no static state.
        cache_children.add(new ChannelListItem());
        cache_iconTags = new HashMap<>();
        // The empty-key placeholder carries both map types for tag 9: String keys and IconTagText
        // values.
        cache_iconTags.put("", new IconTagText());
        cache_iconTexts = new ArrayList<>();
        cache_iconTexts.add(new IconTagText());
        cache_triggers = new ArrayList<>();
        cache_triggers.add(new ChannelTrigger());
        cache_itemInfo = new ChannelItemInfo();
        cache_itemConfig = new ChannelItemConfig();
        cache_tags = new ArrayList<>();
        // A placeholder string gives tag 21 its element type.
        cache_tags.add("");
        cache_insertItem = new ChannelInsertItem();
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Tags 0–4 are required: a stream missing any of them cannot be decoded into this item.
        this.title = jceInputStream.readString(0, true);
        this.subtitle = jceInputStream.readString(1, true);
        this.reportId = jceInputStream.readString(2, true);
        this.action = jceInputStream.read(cache_action, 3, true);
        this.visible = jceInputStream.read(this.visible, 4, true);
        this.listType = jceInputStream.read(this.listType, 5, false);
        this.layoutType = jceInputStream.read(this.layoutType, 6, false);
        // Each child runs this same readFrom, so tags 0–4 are required at every level of the tree.
        this.children = (ArrayList) jceInputStream.read(cache_children, 7, false);
        this.groupType = jceInputStream.read(this.groupType, 8, false);
        this.iconTags = (Map) jceInputStream.read(cache_iconTags, 9, false);
        this.timestamp = jceInputStream.read(this.timestamp, 10, false);
        this.iconTexts = (ArrayList) jceInputStream.read(cache_iconTexts, 11, false);
        this.coverUrl = jceInputStream.readString(12, false);
        this.rank = jceInputStream.read(this.rank, 13, false);
        // status starts at -1 and sortOrder at 1. Their reads pass the current value as fallback,
        // so absent tags 14 and 15 leave -1 and 1 in place.
        this.status = jceInputStream.read(this.status, 14, false);
        this.sortOrder = jceInputStream.read(this.sortOrder, 15, false);
        this.description = jceInputStream.readString(16, false);
        this.triggers = (ArrayList) jceInputStream.read(cache_triggers, 17, false);
        this.itemInfo = jceInputStream.read(cache_itemInfo, 18, false);
        this.flags = jceInputStream.read(this.flags, 19, false);
        this.itemConfig = jceInputStream.read(cache_itemConfig, 20, false);
        this.tags = (ArrayList) jceInputStream.read(cache_tags, 21, false);
        this.extra = jceInputStream.readString(22, false);
        this.insertItem = jceInputStream.read(cache_insertItem, 23, false);
        this.jumpUrl = jceInputStream.readString(24, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // title, subtitle, reportId and action are written unchecked, so each must be non-null;
        // action starts null and must be assigned first.
        jceOutputStream.write(this.title, 0);
        jceOutputStream.write(this.subtitle, 1);
        jceOutputStream.write(this.reportId, 2);
        jceOutputStream.write(this.action, 3);
        jceOutputStream.write(this.visible, 4);
        jceOutputStream.write(this.listType, 5);
        jceOutputStream.write(this.layoutType, 6);
        // Children are written recursively through their own writeTo, each applying the same
        // required-tag rules.
        ArrayList<ChannelListItem> children = this.children;
        if (children != null) {
            jceOutputStream.write(children, 7);
        }
        jceOutputStream.write(this.groupType, 8);
        Map<String, IconTagText> iconTags = this.iconTags;
        if (iconTags != null) {
            jceOutputStream.write(iconTags, 9);
        }
        jceOutputStream.write(this.timestamp, 10);
        ArrayList<IconTagText> iconTexts = this.iconTexts;
        if (iconTexts != null) {
            jceOutputStream.write(iconTexts, 11);
        }
        // From here on, each optional reference is left out when null, which drops only its own
        // tag.
        String coverUrl = this.coverUrl;
        if (coverUrl != null) {
            jceOutputStream.write(coverUrl, 12);
        }
        jceOutputStream.write(this.rank, 13);
        jceOutputStream.write(this.status, 14);
        jceOutputStream.write(this.sortOrder, 15);
        String description = this.description;
        if (description != null) {
            jceOutputStream.write(description, 16);
        }
        ArrayList<ChannelTrigger> triggers = this.triggers;
        if (triggers != null) {
            jceOutputStream.write(triggers, 17);
        }
        ChannelItemInfo itemInfo = this.itemInfo;
        if (itemInfo != null) {
            jceOutputStream.write(itemInfo, 18);
        }
        jceOutputStream.write(this.flags, 19);
        ChannelItemConfig itemConfig = this.itemConfig;
        if (itemConfig != null) {
            jceOutputStream.write(itemConfig, 20);
        }
        ArrayList<String> tags = this.tags;
        if (tags != null) {
            jceOutputStream.write(tags, 21);
        }
        String extra = this.extra;
        if (extra != null) {
            jceOutputStream.write(extra, 22);
        }
        ChannelInsertItem insertItem = this.insertItem;
        if (insertItem != null) {
            jceOutputStream.write(insertItem, 23);
        }
        String jumpUrl = this.jumpUrl;
        if (jumpUrl != null) {
            jceOutputStream.write(jumpUrl, 24);
        }
    }
}
