/*
 * Bundles an ad's base info with its mark labels as a JCE struct on two optional tags. readFrom
 * decodes both through the static prototypes, and writeTo writes only the fields that are not
 * null.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class AdSkinInfo extends JceStruct {
    static AdBaseInfo cache_baseInfo;
    /**
     * The single default AdMarkLableInfo in this list tells the stream the element type for tag 1.
     */
    static ArrayList<AdMarkLableInfo> cache_markLabels;
    public AdBaseInfo baseInfo = null;
    public ArrayList<AdMarkLableInfo> markLabels = null;

    public AdSkinInfo() {
    }

    public void readFrom(JceInputStream stream) {
        this.baseInfo = stream.read(cache_baseInfo, 0, false);
        this.markLabels = ((ArrayList) stream.read(cache_markLabels, 1, false));
    }

    public void writeTo(JceOutputStream stream) {
        if (this.baseInfo != null)
            stream.write(this.baseInfo, 0);
        if (this.markLabels != null)
            stream.write(this.markLabels, 1);
    }

    static {
        cache_baseInfo = new AdBaseInfo();
        cache_markLabels = new ArrayList();
        AdMarkLableInfo markLabelInfo = new AdMarkLableInfo();
        cache_markLabels.add(markLabelInfo);
    }
}
