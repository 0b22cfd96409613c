/*
 * Describes a splash ad video (id, URL, time, volumn, md5 and file size) as a JCE struct on tags 0
 * to 5, with null strings skipped on write and all fields optional on read.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SplashAdVideoInfo extends JceStruct {
    public String md5 = "";
    public int fileSize = 0;
    public String vid = "";
    public String videoUrl = "";
    public int time = 0;
    public int volumn = 0;

    public SplashAdVideoInfo() {
    }

    /**
     * Parameter order follows the tag numbers (vid 0 through fileSize 5), not the field
     * declaration order where md5 comes first.
     */
    public SplashAdVideoInfo(String vid, String videoUrl, int time, int volumn, String md5, int fileSize) {
        this.vid = vid;
        this.videoUrl = videoUrl;
        this.time = time;
        this.volumn = volumn;
        this.md5 = md5;
        this.fileSize = fileSize;
    }

    public final void writeTo(JceOutputStream jceOutputStream) {
        if (this.vid != null) {
            jceOutputStream.write(this.vid, 0);
        }
        if (this.videoUrl != null) {
            jceOutputStream.write(this.videoUrl, 1);
        }
        // time and volumn are ints and always written, so a default instance still emits 0 on tags
        // 2 and 3.
        jceOutputStream.write(this.time, 2);
        jceOutputStream.write(this.volumn, 3);
        if (this.md5 != null) {
            jceOutputStream.write(this.md5, 4);
        }
        jceOutputStream.write(this.fileSize, 5);
    }

    public final void readFrom(JceInputStream jceInputStream) {
        this.vid = jceInputStream.readString(0, false);
        this.videoUrl = jceInputStream.readString(1, false);
        this.time = jceInputStream.read(this.time, 2, false);
        this.volumn = jceInputStream.read(this.volumn, 3, false);
        this.md5 = jceInputStream.readString(4, false);
        this.fileSize = jceInputStream.read(this.fileSize, 5, false);
    }
}
