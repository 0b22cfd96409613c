/*
 * Holds one page of search results as a JCE struct: an error code and message, query and hitQuery
 * strings, two string lists, a list of VideoItem results, a next-page flag, session and page
 * context, an attribute map and a report string. Only errCode is required on read. The static
 * block puts one sample element into each collection cache, and writeTo and readFrom use the same
 * tags in ascending order, from 0 up to 255.
 */
package com.tencent.qqliveaudiobox.datamodel.search;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class SearchStandardResponse extends JceStruct {
    static int cache_errCode;
    /**
     * Each collection cache gets one sample element in the static block; the decoder uses it to
     * learn the element type, String for the two word lists and VideoItem for the results.
     */
    static ArrayList<String> cache_vctTerms = new ArrayList<>();
    static ArrayList<String> cache_recWords;
    static ArrayList<VideoItem> cache_resultList;
    static Map<String, String> cache_mapAttributeInfo;
    public int errCode = 0;
    public String errMsg = "";
    public int resultAreaType = 0;
    public String query = "";
    public String hitQuery = "";
    public ArrayList<String> vctTerms = null;
    public ArrayList<String> recWords = null;
    public ArrayList<VideoItem> resultList = null;
    /**
     * Defaults to true; readFrom passes the current value, so a new object decoded without tag 70
     * reports true.
     */
    public boolean haveNextPage = true;
    public String searchSession = "";
    public String pageContext = "";
    public Map<String, String> mapAttributeInfo = null;
    public String comReportParamsSearch = "";

    static {
        cache_vctTerms.add("");
        cache_recWords = new ArrayList<>();
        cache_recWords.add("");
        cache_resultList = new ArrayList<>();
        cache_resultList.add(new VideoItem());
        cache_mapAttributeInfo = new HashMap();
        cache_mapAttributeInfo.put("", "");
    }

    public SearchStandardResponse() {
    }

    public SearchStandardResponse(int errCode, String errMsg, int resultAreaType, String query, String hitQuery, ArrayList<String> vctTerms, ArrayList<String> recWords, ArrayList<VideoItem> resultList, boolean haveNextPage, String searchSession, String pageContext, Map<String, String> mapAttributeInfo, String comReportParamsSearch) {
        this.errCode = errCode;
        this.errMsg = errMsg;
        this.resultAreaType = resultAreaType;
        this.query = query;
        this.hitQuery = hitQuery;
        this.vctTerms = vctTerms;
        this.recWords = recWords;
        this.resultList = resultList;
        this.haveNextPage = haveNextPage;
        this.searchSession = searchSession;
        this.pageContext = pageContext;
        this.mapAttributeInfo = mapAttributeInfo;
        this.comReportParamsSearch = comReportParamsSearch;
    }

    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream jceOutputStream) {
        // errCode and resultAreaType are ints and always written; haveNextPage below is always
        // written too.
        jceOutputStream.write(this.errCode, 0);
        if (this.errMsg != null) {
            jceOutputStream.write(this.errMsg, 1);
        }
        jceOutputStream.write(this.resultAreaType, 2);
        if (this.query != null) {
            jceOutputStream.write(this.query, 10);
        }
        if (this.hitQuery != null) {
            jceOutputStream.write(this.hitQuery, 11);
        }
        // Null lists, a null map and null strings are left out, so their tags read as absent on
        // the other side.
        if (this.vctTerms != null) {
            jceOutputStream.write(this.vctTerms, 12);
        }
        if (this.recWords != null) {
            jceOutputStream.write(this.recWords, 30);
        }
        if (this.resultList != null) {
            jceOutputStream.write(this.resultList, 50);
        }
        jceOutputStream.write(this.haveNextPage, 70);
        if (this.searchSession != null) {
            jceOutputStream.write(this.searchSession, 100);
        }
        if (this.pageContext != null) {
            jceOutputStream.write(this.pageContext, 101);
        }
        if (this.mapAttributeInfo != null) {
            jceOutputStream.write(this.mapAttributeInfo, 110);
        }
        if (this.comReportParamsSearch != null) {
            jceOutputStream.write(this.comReportParamsSearch, 255);
        }
    }

    @Override // com.qq.taf.jce.JceStruct
    public void readFrom(JceInputStream jceInputStream) {
        // Only tag 0 is required; a missing tag 2 leaves resultAreaType at its current value, 0 on
        // a new object.
        this.errCode = jceInputStream.read(this.errCode, 0, true);
        this.errMsg = jceInputStream.readString(1, false);
        this.resultAreaType = jceInputStream.read(this.resultAreaType, 2, false);
        this.query = jceInputStream.readString(10, false);
        this.hitQuery = jceInputStream.readString(11, false);
        this.vctTerms = (ArrayList) jceInputStream.read(cache_vctTerms, 12, false);
        this.recWords = (ArrayList) jceInputStream.read(cache_recWords, 30, false);
        // Result entries are built as VideoItem because that is the type of the cache's sample
        // element.
        this.resultList = (ArrayList) jceInputStream.read(cache_resultList, 50, false);
        this.haveNextPage = jceInputStream.read(this.haveNextPage, 70, false);
        this.searchSession = jceInputStream.readString(100, false);
        this.pageContext = jceInputStream.readString(101, false);
        this.mapAttributeInfo = (Map) jceInputStream.read(cache_mapAttributeInfo, 110, false);
        // Tag 255 is read last, after tag 110, keeping the ascending order used by writeTo.
        this.comReportParamsSearch = jceInputStream.readString(255, false);
    }
}
