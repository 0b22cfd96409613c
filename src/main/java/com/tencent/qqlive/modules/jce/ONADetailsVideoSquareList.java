/*
 * Encodes a titled video list with optional paging and navigation and an int status as a JCE
 * struct. Here status sits at tag 4, after paging (2) and navigation (3). readFrom and writeTo
 * share that layout.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class ONADetailsVideoSquareList extends JceStruct {
    public String title = "";
    public ArrayList<VideoData> videos = null;
    public Paging paging = null;
    public ArrayList<NavigationItem> navigation = null;
    public int status = 0;

    static ArrayList<VideoData> cache_videos = new ArrayList<VideoData>();
    static Paging cache_paging = new Paging();
    static ArrayList<NavigationItem> cache_navigation = new ArrayList<NavigationItem>();

    static {
        // Each cache list holds one sample so the list decoder builds the right element type.
        VideoData videoData = new VideoData();
        cache_videos.add(videoData);
        NavigationItem navigationItem = new NavigationItem();
        cache_navigation.add(navigationItem);
    }

    public ONADetailsVideoSquareList() {
    }

    @Override
    public void readFrom(final JceInputStream jceInputStream) {
        this.title = jceInputStream.readString(0, true);
        // Title and videos are required, so a message missing either fails to decode.
        this.videos = jceInputStream.read(cache_videos, 1, true);
        this.paging = jceInputStream.read(cache_paging, 2, false);
        this.navigation = jceInputStream.read(cache_navigation, 3, false);
        // With no tag 4 present, status keeps its current value, 0 for a new instance.
        this.status = jceInputStream.read(this.status, 4, false);
    }

    @Override
    public void writeTo(final JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.title, 0);
        jceOutputStream.write(this.videos, 1);
        if (this.paging != null) {
            jceOutputStream.write(this.paging, 2);
        }
        if (this.navigation != null) {
            jceOutputStream.write(this.navigation, 3);
        }
        // Status is written last and unconditionally, keeping the ascending tag order used by
        // readFrom.
        jceOutputStream.write(this.status, 4);
    }
}
