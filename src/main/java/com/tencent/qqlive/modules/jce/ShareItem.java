/*
 * Decodes and encodes share content as fourteen JCE tags, 0 to 13, and every one is optional on
 * read. The tags hold text fields, a picture list, mini program data and two byte codes. writeTo
 * emits each string, list or struct only when it is non-null, but always writes the two byte
 * fields. Tag numbers and order must stay the same in both methods.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class ShareItem extends JceStruct {
    /**
     * These are samples for read. defaultPics carries one PicData so the element type is known at
     * runtime, and defaultMiniProgram supplies the struct type for tag 10.
     */
    static ArrayList<PicData> defaultPics = new ArrayList<>();
    static MiniProgramInfo defaultMiniProgram = new MiniProgramInfo();

    static {
        PicData picData = new PicData();
        defaultPics.add(picData);
    }

    public String title = "";
    public String subtitle = "";
    public String summary = "";
    public String link = "";
    public String picUrl = "";
    public String iconUrl = "";
    public String shareText = "";
    public String shareTag = "";
    public byte shareType = 0;
    public ArrayList<PicData> pics = null;
    /**
     * 小程序数据
     */
    public MiniProgramInfo miniProgram = null;
    public String extInfo = "";
    public byte scene = 0;
    public String reportKey = "";

    public ShareItem() {
    }

    @Override
    public void readFrom(JceInputStream stream) {
        // Every read here passes false, so an input that has none of these tags still decodes.
        title = stream.readString(0, false);
        subtitle = stream.readString(1, false);
        summary = stream.readString(2, false);
        link = stream.readString(3, false);
        picUrl = stream.readString(4, false);
        iconUrl = stream.readString(5, false);
        shareText = stream.readString(6, false);
        shareTag = stream.readString(7, false);
        // The current value is passed as the fallback for an absent tag, so a fresh object keeps
        // 0.
        shareType = stream.read(shareType, 8, false);
        pics = stream.read(defaultPics, 9, false);
        miniProgram = stream.read(defaultMiniProgram, 10, false);
        extInfo = stream.readString(11, false);
        scene = stream.read(scene, 12, false);
        reportKey = stream.readString(13, false);
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        if (title != null) {
            stream.write(title, 0);
        }
        if (subtitle != null) {
            stream.write(subtitle, 1);
        }
        if (summary != null) {
            stream.write(summary, 2);
        }
        if (link != null) {
            stream.write(link, 3);
        }
        if (picUrl != null) {
            stream.write(picUrl, 4);
        }
        if (iconUrl != null) {
            stream.write(iconUrl, 5);
        }
        if (shareText != null) {
            stream.write(shareText, 6);
        }
        if (shareTag != null) {
            stream.write(shareTag, 7);
        }
        // shareType and scene are bytes and cannot be null, so tags 8 and 12 appear in every
        // encoding.
        stream.write(shareType, 8);
        if (pics != null) {
            stream.write(pics, 9);
        }
        if (miniProgram != null) {
            stream.write(miniProgram, 10);
        }
        if (extInfo != null) {
            stream.write(extInfo, 11);
        }
        stream.write(scene, 12);
        if (reportKey != null) {
            stream.write(reportKey, 13);
        }
    }
}
