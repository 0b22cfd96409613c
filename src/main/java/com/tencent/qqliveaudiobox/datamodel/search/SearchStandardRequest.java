/*
 * Carries a search query as a JCE struct: the query text with an app id and key, paging and type
 * numbers, session and context strings, filter and expansion strings, and an attribute map. query,
 * appId and appKey are required on read and written without null checks; the rest are optional.
 * Tags jump in groups (0 to 2, 10, 30 to 33, 50 to 52, 60 to 61, 200), and both methods walk them
 * in that ascending order.
 */
package com.tencent.qqliveaudiobox.datamodel.search;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

public final class SearchStandardRequest extends JceStruct {
    /**
     * Holds one entry, added in the static block, so the decoder reads the tag-200 map as String
     * to String.
     */
    static Map<String, String> cache_mapAttributeInfo = new HashMap<>();
    public String query = "";
    public String appId = "";
    public String appKey = "";
    /**
     * Starts true, so a new request decoded without tag 10 keeps needCorrect true rather than
     * false.
     */
    public boolean needCorrect = true;
    public int pageSize = 0;
    public int pageNum = 0;
    public int reqType = 0;
    public int areaType = 0;
    public String searchSession = "";
    public String pageContext = "";
    public String qid = "";
    public String filterInfo = "";
    public String expansion = "";
    public Map<String, String> mapAttributeInfo = null;

    public SearchStandardRequest() {
    }

    public SearchStandardRequest(String query, String appId, String appKey, boolean needCorrect, int pageSize, int pageNum, int reqType, int areaType, String searchSession, String pageContext, String qid, String filterInfo, String expansion, Map<String, String> mapAttributeInfo) {
        this.query = query;
        this.appId = appId;
        this.appKey = appKey;
        this.needCorrect = needCorrect;
        this.pageSize = pageSize;
        this.pageNum = pageNum;
        this.reqType = reqType;
        this.areaType = areaType;
        this.searchSession = searchSession;
        this.pageContext = pageContext;
        this.qid = qid;
        this.filterInfo = filterInfo;
        this.expansion = expansion;
        this.mapAttributeInfo = mapAttributeInfo;
    }

    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream jceOutputStream) {
        // The first three strings go out unconditionally, matching their required reads; the ints
        // and the boolean are always written as well.
        jceOutputStream.write(this.query, 0);
        jceOutputStream.write(this.appId, 1);
        jceOutputStream.write(this.appKey, 2);
        jceOutputStream.write(this.needCorrect, 10);
        jceOutputStream.write(this.pageSize, 30);
        jceOutputStream.write(this.pageNum, 31);
        jceOutputStream.write(this.reqType, 32);
        jceOutputStream.write(this.areaType, 33);
        // Optional strings are left out when null, so the receiver treats their tags as absent.
        if (this.searchSession != null) {
            jceOutputStream.write(this.searchSession, 50);
        }
        if (this.pageContext != null) {
            jceOutputStream.write(this.pageContext, 51);
        }
        if (this.qid != null) {
            jceOutputStream.write(this.qid, 52);
        }
        if (this.filterInfo != null) {
            jceOutputStream.write(this.filterInfo, 60);
        }
        if (this.expansion != null) {
            jceOutputStream.write(this.expansion, 61);
        }
        if (this.mapAttributeInfo != null) {
            jceOutputStream.write(this.mapAttributeInfo, 200);
        }
    }

    @Override // com.qq.taf.jce.JceStruct
    public void readFrom(JceInputStream jceInputStream) {
        // Decoding fails if any of tags 0 to 2 is missing; each optional primitive read passes the
        // current field value, so pageSize stays 0 on a new object when tag 30 is absent.
        this.query = jceInputStream.readString(0, true);
        this.appId = jceInputStream.readString(1, true);
        this.appKey = jceInputStream.readString(2, true);
        this.needCorrect = jceInputStream.read(this.needCorrect, 10, false);
        this.pageSize = jceInputStream.read(this.pageSize, 30, false);
        this.pageNum = jceInputStream.read(this.pageNum, 31, false);
        this.reqType = jceInputStream.read(this.reqType, 32, false);
        this.areaType = jceInputStream.read(this.areaType, 33, false);
        this.searchSession = jceInputStream.readString(50, false);
        this.pageContext = jceInputStream.readString(51, false);
        this.qid = jceInputStream.readString(52, false);
        this.filterInfo = jceInputStream.readString(60, false);
        this.expansion = jceInputStream.readString(61, false);
        this.mapAttributeInfo = (Map) jceInputStream.read(cache_mapAttributeInfo, 200, false);
    }

    static {
        cache_mapAttributeInfo.put("", "");
    }
}
