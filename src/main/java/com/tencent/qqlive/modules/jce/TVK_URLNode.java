/*
 * Describes a download location in JCE tags 1 to 5, all required on read: a size, a speed, a main
 * URL, a backup URL and a list of TVK_URL entries. Tag 0 is not used.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class TVK_URLNode extends JceStruct {
    static ArrayList<TVK_URL> defaultUrlList = new ArrayList<>();

    static {
        // One sample TVK_URL gives the reader the element type of the list at tag 5.
        TVK_URL url = new TVK_URL();
        defaultUrlList.add(url);
    }

    public long size = 0L;
    public float speed = 0.0F;
    public String url = "";
    public String backupUrl = "";
    public ArrayList<TVK_URL> urlList = null;

    public TVK_URLNode() {
    }

    @Override
    public void readFrom(JceInputStream stream) {
        size = stream.read(size, 1, true);
        speed = stream.read(speed, 2, true);
        url = stream.readString(3, true);
        backupUrl = stream.readString(4, true);
        urlList = stream.read(defaultUrlList, 5, true);
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        stream.write(size, 1);
        stream.write(speed, 2);
        // url, backupUrl and urlList have no null checks, so they must be set before writeTo is
        // called.
        stream.write(url, 3);
        stream.write(backupUrl, 4);
        stream.write(urlList, 5);
    }
}
