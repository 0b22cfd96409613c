/*
 * Holds one ad report target as a JCE struct on tags 0 to 5: a single url, an event id, extra
 * data, primary and backup url lists, and a count. No tag is required on read. writeTo skips any
 * reference field that is null and always writes reportCount.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class AdReport extends JceStruct {
    /**
     * Each of these lists holds one element only so the stream knows to decode tags 3 and 4 as
     * lists of strings.
     */
    static ArrayList<String> cache_urls;
    static ArrayList<String> cache_backupUrls;
    public String url = "";
    public String eventId = "";
    public String extra = "";
    public ArrayList<String> urls = null;
    public ArrayList<String> backupUrls = null;
    public int reportCount = 0;

    public AdReport() {
    }

    public void readFrom(JceInputStream stream) {
        this.url = stream.readString(0, false);
        this.eventId = stream.readString(1, false);
        this.extra = stream.readString(2, false);
        this.urls = ((ArrayList) stream.read(cache_urls, 3, false));
        this.backupUrls = ((ArrayList) stream.read(cache_backupUrls, 4, false));
        // The current reportCount is the value kept when tag 5 is absent.
        this.reportCount = stream.read(this.reportCount, 5, false);
    }

    public void writeTo(JceOutputStream stream) {
        if (this.url != null)
            stream.write(this.url, 0);
        if (this.eventId != null)
            stream.write(this.eventId, 1);
        if (this.extra != null)
            stream.write(this.extra, 2);
        if (this.urls != null)
            stream.write(this.urls, 3);
        if (this.backupUrls != null)
            stream.write(this.backupUrls, 4);
        stream.write(this.reportCount, 5);
    }

    static {
        cache_urls = new ArrayList();
        cache_urls.add("");
        cache_backupUrls = new ArrayList();
        cache_backupUrls.add("");
    }
}
