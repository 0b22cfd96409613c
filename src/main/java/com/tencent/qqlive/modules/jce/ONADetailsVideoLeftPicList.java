/*
 * Encodes a titled video list with a status, optional paging, navigation items and a text block
 * using JCE tags. Title and videos, tags 0 and 1, are required on read. Status is an int at tag 2.
 * Paging, navigation and text at tags 3 to 5 are optional. readFrom and writeTo visit the tags in
 * the same ascending order, which keeps the two sides in step.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class ONADetailsVideoLeftPicList extends JceStruct {
    public String title = "";
    public ArrayList<VideoData> videos = null;
    public int status = 0;
    public Paging paging = null;
    public ArrayList<NavigationItem> navigation = null;
    public TextInfo text = null;

    static ArrayList<VideoData> cache_videos = new ArrayList<VideoData>();
    static Paging cache_paging = new Paging();
    static ArrayList<NavigationItem> cache_navigation = new ArrayList<NavigationItem>();
    static TextInfo cache_text = new TextInfo();

    static {
        // The one element in each cache list tells the list decoder to build video and navigation
        // entries.
        VideoData videoData = new VideoData();
        cache_videos.add(videoData);
        NavigationItem navigationItem = new NavigationItem();
        cache_navigation.add(navigationItem);
    }

    public ONADetailsVideoLeftPicList() {
    }

    @Override
    public void readFrom(final JceInputStream jceInputStream) {
        // A message without the title or the video list fails to decode because both are flagged
        // required.
        this.title = jceInputStream.readString(0, true);
        this.videos = jceInputStream.read(cache_videos, 1, true);
        // Passing the current status as the default keeps it at 0 for a new instance when tag 2 is
        // absent.
        this.status = jceInputStream.read(this.status, 2, false);
        this.paging = jceInputStream.read(cache_paging, 3, false);
        this.navigation = jceInputStream.read(cache_navigation, 4, false);
        this.text = jceInputStream.read(cache_text, 5, false);
    }

    @Override
    public void writeTo(final JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.title, 0);
        // The videos list is written unconditionally, matching its required read.
        jceOutputStream.write(this.videos, 1);
        jceOutputStream.write(this.status, 2);
        // Optional objects that are null are left out, so the reader sees those tags as absent.
        if (this.paging != null) {
            jceOutputStream.write(this.paging, 3);
        }
        if (this.navigation != null) {
            jceOutputStream.write(this.navigation, 4);
        }
        if (this.text != null) {
            jceOutputStream.write(this.text, 5);
        }
    }
}
