/*
 * Carries a feed-list response: an error code and message, paging, context maps, a list of
 * TemplateItem entries, search hot words and ad context strings, all serialised as JCE tags 0 to
 * 7. writeTo and readFrom use the same tag for each field, and errCode at tag 0 is the only
 * required one. readFrom passes the static cache_ samples so the reader knows how to build each
 * nested or collection field.
 */
package com.tencent.qqliveaudiobox.datamodel.litejce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.qqlive.modules.jce.Paging;
import com.tencent.qqlive.modules.jce.TemplateItem;
import com.tencent.qqlive.modules.jce.TextInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class AudioBoxFeedListResponse extends JceStruct {

    /**
     * cache_paging and cache_businessContextMap are created here and filled in the static block
     * below. Each collection sample holds one entry, an empty string or a default TemplateItem or
     * TextInfo, which tells the reader the element type.
     */
    static Paging cache_paging = new Paging();
    static Map<String, String> cache_businessContextMap = new HashMap<>();
    static ArrayList<TemplateItem> cache_data;
    static ArrayList<TextInfo> cache_searchHotWordList;
    static Map<String, String> cache_itemDataKeyMap;
    static ArrayList<String> cache_adContextList;
    /**
     * By default errCode is 0, errMsg is empty and all structured fields are null, so a default
     * instance writes only tags 0 and 1.
     */
    public int errCode = 0;
    public String errMsg = "";
    public Paging paging = null;
    public Map<String, String> businessContextMap = null;
    public ArrayList<TemplateItem> data = null;
    public ArrayList<TextInfo> searchHotWordList = null;
    public Map<String, String> itemDataKeyMap = null;
    public ArrayList<String> adContextList = null;

    static {
        cache_businessContextMap.put("", "");
        cache_data = new ArrayList<>();
        cache_data.add(new TemplateItem());
        cache_searchHotWordList = new ArrayList<>();
        cache_searchHotWordList.add(new TextInfo());
        cache_itemDataKeyMap = new HashMap<>();
        cache_itemDataKeyMap.put("", "");
        cache_adContextList = new ArrayList<>();
        cache_adContextList.add("");
    }

    public AudioBoxFeedListResponse() {
    }

    public AudioBoxFeedListResponse(int errCode, String errMsg, Paging paging, Map<String, String> businessContextMap, ArrayList<TemplateItem> data, ArrayList<TextInfo> searchHotWordList, Map<String, String> itemDataKeyMap, ArrayList<String> adContextList) {
        this.errCode = errCode;
        this.errMsg = errMsg;
        this.paging = paging;
        this.businessContextMap = businessContextMap;
        this.data = data;
        this.searchHotWordList = searchHotWordList;
        this.itemDataKeyMap = itemDataKeyMap;
        this.adContextList = adContextList;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        // errCode is a primitive and is always written; the remaining fields are written only when
        // non-null.
        jceOutputStream.write(this.errCode, 0);
        if (this.errMsg != null) {
            jceOutputStream.write(this.errMsg, 1);
        }
        if (this.paging != null) {
            jceOutputStream.write(this.paging, 2);
        }
        if (this.businessContextMap != null) {
            jceOutputStream.write(this.businessContextMap, 3);
        }
        if (this.data != null) {
            jceOutputStream.write(this.data, 4);
        }
        if (this.searchHotWordList != null) {
            jceOutputStream.write(this.searchHotWordList, 5);
        }
        if (this.itemDataKeyMap != null) {
            jceOutputStream.write(this.itemDataKeyMap, 6);
        }
        if (this.adContextList != null) {
            jceOutputStream.write(this.adContextList, 7);
        }
    }

    public void readFrom(JceInputStream jceInputStream) {
        // Tag 0 is required, so a stream without errCode fails to decode; every later tag is
        // optional.
        this.errCode = jceInputStream.read(this.errCode, 0, true);
        this.errMsg = jceInputStream.readString(1, false);
        this.paging = jceInputStream.read(cache_paging, 2, false);
        this.businessContextMap = (Map) jceInputStream.read(cache_businessContextMap, 3, false);
        this.data = (ArrayList) jceInputStream.read(cache_data, 4, false);
        this.searchHotWordList = (ArrayList) jceInputStream.read(cache_searchHotWordList, 5, false);
        this.itemDataKeyMap = (Map) jceInputStream.read(cache_itemDataKeyMap, 6, false);
        this.adContextList = (ArrayList) jceInputStream.read(cache_adContextList, 7, false);
    }
}
