/*
 * Pairs an AdBaseInfo with a list of AdMarkLableInfo for JCE transfer, with the base info at tag 0
 * and the list at tag 1. Null fields are skipped by writeTo, and readFrom treats both tags as
 * optional.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class AdSkinInfo extends JceStruct {
    static AdBaseInfo cache_adBaseInfo = new AdBaseInfo();
    /**
     * The single element added in the static block tells the stream what element type to decode
     * for the list at tag 1.
     */
    static ArrayList<AdMarkLableInfo> cache_markLableList = new ArrayList<>();
    public AdBaseInfo adBaseInfo = null;
    public ArrayList<AdMarkLableInfo> markLableList = null;

    static {
        cache_markLableList.add(new AdMarkLableInfo());
    }

    public AdSkinInfo() {
    }

    public AdSkinInfo(AdBaseInfo adBaseInfo, ArrayList<AdMarkLableInfo> markLableList) {
        this.adBaseInfo = adBaseInfo;
        this.markLableList = markLableList;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        if (this.adBaseInfo != null) {
            jceOutputStream.write(this.adBaseInfo, 0);
        }
        if (this.markLableList != null) {
            jceOutputStream.write(this.markLableList, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.adBaseInfo = jceInputStream.read(cache_adBaseInfo, 0, false);
        // The cast narrows the value that read returns to the ArrayList field type.
        this.markLableList = (ArrayList) jceInputStream.read(cache_markLableList, 1, false);
    }
}
