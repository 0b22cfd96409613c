/*
 * Holds one channel-data reply and converts it to and from JCE tagged binary form. readFrom fills
 * each public field from its numbered tag. writeTo emits the same tags in ascending order, so the
 * tag numbers in the two methods must stay in step. The static cache_ objects are shared by every
 * instance and tell the decoder which struct, list or element type to build for tags 3, 14, 15, 17
 * and 18.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class ChannelDataResponse extends JceStruct {
    static ArrayList<TempletLine> cache_templetLines = new ArrayList<>();
    static ChannelEventInfo cache_eventInfo;
    static ArrayList<String> cache_stringList;
    static ChannnelExtraInfo cache_extraInfo;
    static ChannelInsertItem cache_insertItem;
    public int retCode = 0;
    public boolean enabled = true;
    public String text = "";
    public ArrayList<TempletLine> templetLines = null;
    public String jumpUrl = "";
    public String nextUrl = "";
    public byte type = 0;
    public int style = 0;
    public int count = 0;
    public int position = 0;
    public String pageId = "";
    public int offset = 0;
    public int index = -1;
    public ChannelEventInfo eventInfo = null;
    public ArrayList<String> stringList = null;
    public ChannnelExtraInfo extraInfo = null;
    public ChannelInsertItem insertItem = null;
    public byte level = 0;

    static {
        // Each prototype list gets one placeholder element, because an empty list would give the
        // decoder no element type to build.
        cache_templetLines.add(new TempletLine());
        cache_eventInfo = new ChannelEventInfo();
        cache_stringList = new ArrayList<>();
        cache_stringList.add("");
        cache_extraInfo = new ChannnelExtraInfo();
        cache_insertItem = new ChannelInsertItem();
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Tags 0–2 are required, so a stream missing retCode, enabled or text fails to decode
        // instead of keeping these defaults.
        this.retCode = jceInputStream.read(this.retCode, 0, true);
        this.enabled = jceInputStream.read(this.enabled, 1, true);
        // readString is given no fallback value, so for an absent optional string tag the ""
        // initializer is not what the field ends up holding; this is why writeTo checks strings
        // for null.
        this.text = jceInputStream.readString(2, true);
        this.templetLines = (ArrayList) jceInputStream.read(cache_templetLines, 3, false);
        this.jumpUrl = jceInputStream.readString(4, false);
        this.nextUrl = jceInputStream.readString(5, false);
        // Primitive reads pass the field's current value as the fallback, so an absent optional
        // tag leaves the value unchanged.
        this.type = jceInputStream.read(this.type, 6, false);
        this.style = jceInputStream.read(this.style, 7, false);
        // Tag 8 is not read here; count sits on tag 9.
        this.count = jceInputStream.read(this.count, 9, false);
        this.position = jceInputStream.read(this.position, 10, false);
        this.pageId = jceInputStream.readString(11, false);
        this.offset = jceInputStream.read(this.offset, 12, false);
        // When tag 13 is absent, index keeps the -1 passed as its fallback.
        this.index = jceInputStream.read(this.index, 13, false);
        this.eventInfo = jceInputStream.read(cache_eventInfo, 14, false);
        this.stringList = (ArrayList) jceInputStream.read(cache_stringList, 15, false);
        // Tag 16 is likewise unused; extraInfo is on tag 17.
        this.extraInfo = jceInputStream.read(cache_extraInfo, 17, false);
        this.insertItem = jceInputStream.read(cache_insertItem, 18, false);
        this.level = jceInputStream.read(this.level, 19, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // Required tags 0–2 are written unconditionally, so text must be non-null before writeTo.
        jceOutputStream.write(this.retCode, 0);
        jceOutputStream.write(this.enabled, 1);
        jceOutputStream.write(this.text, 2);
        ArrayList<TempletLine> templetLines = this.templetLines;
        // A null reference is skipped, which leaves its tag out so a reader falls back for it.
        if (templetLines != null) {
            jceOutputStream.write(templetLines, 3);
        }
        String jumpUrl = this.jumpUrl;
        if (jumpUrl != null) {
            jceOutputStream.write(jumpUrl, 4);
        }
        String nextUrl = this.nextUrl;
        if (nextUrl != null) {
            jceOutputStream.write(nextUrl, 5);
        }
        jceOutputStream.write(this.type, 6);
        jceOutputStream.write(this.style, 7);
        jceOutputStream.write(this.count, 9);
        jceOutputStream.write(this.position, 10);
        String pageId = this.pageId;
        if (pageId != null) {
            jceOutputStream.write(pageId, 11);
        }
        jceOutputStream.write(this.offset, 12);
        jceOutputStream.write(this.index, 13);
        ChannelEventInfo eventInfo = this.eventInfo;
        if (eventInfo != null) {
            jceOutputStream.write(eventInfo, 14);
        }
        ArrayList<String> stringList = this.stringList;
        if (stringList != null) {
            jceOutputStream.write(stringList, 15);
        }
        ChannnelExtraInfo extraInfo = this.extraInfo;
        if (extraInfo != null) {
            jceOutputStream.write(extraInfo, 17);
        }
        ChannelInsertItem insertItem = this.insertItem;
        if (insertItem != null) {
            jceOutputStream.write(insertItem, 18);
        }
        jceOutputStream.write(this.level, 19);
    }
}
