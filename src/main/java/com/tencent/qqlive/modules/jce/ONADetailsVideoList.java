/*
 * Serializes a titled video list with status, count, optional paging and navigation as a JCE
 * struct. Tags 0 and 1 (title, videos) are required. Tags 2 and 3 are ints. Tags 4 and 5 are
 * optional objects. readFrom and writeTo use identical tag numbers, so the list round-trips.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class ONADetailsVideoList extends JceStruct {
    public String title = "";
    public ArrayList<VideoData> videos = null;
    public int status = 0;
    public int count = 0;
    public Paging paging = null;
    public ArrayList<NavigationItem> navigation = null;

    static ArrayList<VideoData> cache_videos = new ArrayList<VideoData>();
    static Paging cache_paging = new Paging();
    static ArrayList<NavigationItem> cache_navigation = new ArrayList<NavigationItem>();

    static {
        // The sample entries give the generic list reader the element types for videos and
        // navigation.
        VideoData videoData = new VideoData();
        cache_videos.add(videoData);
        NavigationItem navigationItem = new NavigationItem();
        cache_navigation.add(navigationItem);
    }

    public ONADetailsVideoList() {
    }

    @Override
    public void readFrom(final JceInputStream jceInputStream) {
        this.title = jceInputStream.readString(0, true);
        // The required flag makes decoding fail when tag 1 is missing.
        this.videos = jceInputStream.read(cache_videos, 1, true);
        this.status = jceInputStream.read(this.status, 2, false);
        // An absent tag 3 leaves count at its current value, 0 on a fresh object.
        this.count = jceInputStream.read(this.count, 3, false);
        this.paging = jceInputStream.read(cache_paging, 4, false);
        this.navigation = jceInputStream.read(cache_navigation, 5, false);
    }

    @Override
    public void writeTo(final JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.title, 0);
        jceOutputStream.write(this.videos, 1);
        jceOutputStream.write(this.status, 2);
        // Status and count are ints and are always written, even when 0.
        jceOutputStream.write(this.count, 3);
        // Null paging or navigation is left out rather than written.
        if (this.paging != null) {
            jceOutputStream.write(this.paging, 4);
        }
        if (this.navigation != null) {
            jceOutputStream.write(this.navigation, 5);
        }
    }
}
