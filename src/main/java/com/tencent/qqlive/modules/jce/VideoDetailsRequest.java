/*
 * Asks for one video's details by vid, cid, lid and page type, with a string map of extra
 * parameters and a referer, on six optional JCE tags 0 to 5. readFrom accepts any subset of them,
 * and writeTo drops each field that is null.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

/**
 * JCE code for VideoDetailsRequest
 */
public final class VideoDetailsRequest extends JceStruct {

    /**
     * One-entry map of empty strings that tells the reader the key and value types of tag 4.
     */
    static Map<String, String> defaultParams = new HashMap<>();

    static {
        defaultParams.put("", "");
    }

    /**
     * 视频ID
     */
    public String vid = "";

    /**
     * 专辑ID
     */
    public String cid = "";

    /**
     * 栏目ID
     */
    public String lid = "";

    /**
     * 页面类型
     */
    public String pageType = "";

    /**
     * 扩展参数
     */
    public Map<String, String> extraParams = null;

    /**
     * 引用来源
     */
    public String referer = "";

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.vid = jceInputStream.readString(0, false);
        this.cid = jceInputStream.readString(1, false);
        this.lid = jceInputStream.readString(2, false);
        this.pageType = jceInputStream.readString(3, false);
        // All six reads are optional, so an empty request struct decodes without error.
        this.extraParams = jceInputStream.read(defaultParams, 4, false);
        this.referer = jceInputStream.readString(5, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        if (this.vid != null) {
            jceOutputStream.write(this.vid, 0);
        }
        if (this.cid != null) {
            jceOutputStream.write(this.cid, 1);
        }
        if (this.lid != null) {
            jceOutputStream.write(this.lid, 2);
        }
        if (this.pageType != null) {
            jceOutputStream.write(this.pageType, 3);
        }
        // A null extraParams omits tag 4, but an empty non-null map is still written as a present
        // tag.
        if (this.extraParams != null) {
            jceOutputStream.write(this.extraParams, 4);
        }
        if (this.referer != null) {
            jceOutputStream.write(this.referer, 5);
        }
    }
}
