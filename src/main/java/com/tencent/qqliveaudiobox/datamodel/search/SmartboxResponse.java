/*
 * Holds smartbox results as a JCE struct: an error code and message, the query, a list of
 * SmartResult entries, a next-page flag and a report string. Only errCode under tag 0 is required
 * on read. The static block gives the result cache one blank SmartResult so the decoder knows the
 * element type. Tags 0, 1, 10, 50, 70 and 255 are used in the same ascending order by writeTo and
 * readFrom.
 */
package com.tencent.qqliveaudiobox.datamodel.search;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.qqliveaudiobox.datamodel.smartbox.SmartResult;

import java.util.ArrayList;

public final class SmartboxResponse extends JceStruct {
    static int cache_errCode;
    static ArrayList<SmartResult> cache_resultList = new ArrayList<>();
    public int errCode = 0;
    public String errMsg = "";
    public String query = "";
    public ArrayList<SmartResult> resultList = null;
    /**
     * Defaults to true; because readFrom passes the current value, a new object decoded without
     * tag 70 keeps true.
     */
    public boolean haveNextPage = true;
    public String comReportParamsSearch = "";

    static {
        cache_resultList.add(new SmartResult());
    }

    public SmartboxResponse() {
    }

    public SmartboxResponse(int errCode, String errMsg, String query, ArrayList<SmartResult> resultList, boolean haveNextPage, String comReportParamsSearch) {
        this.errCode = errCode;
        this.errMsg = errMsg;
        this.query = query;
        this.resultList = resultList;
        this.haveNextPage = haveNextPage;
        this.comReportParamsSearch = comReportParamsSearch;
    }

    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.errCode, 0);
        // Null strings and a null result list are skipped, so the receiver treats those tags as
        // absent.
        if (this.errMsg != null) {
            jceOutputStream.write(this.errMsg, 1);
        }
        if (this.query != null) {
            jceOutputStream.write(this.query, 10);
        }
        if (this.resultList != null) {
            jceOutputStream.write(this.resultList, 50);
        }
        jceOutputStream.write(this.haveNextPage, 70);
        if (this.comReportParamsSearch != null) {
            jceOutputStream.write(this.comReportParamsSearch, 255);
        }
    }

    @Override // com.qq.taf.jce.JceStruct
    public void readFrom(JceInputStream jceInputStream) {
        // Decoding fails without tag 0; every other tag may be missing.
        this.errCode = jceInputStream.read(this.errCode, 0, true);
        this.errMsg = jceInputStream.readString(1, false);
        this.query = jceInputStream.readString(10, false);
        this.resultList = (ArrayList) jceInputStream.read(cache_resultList, 50, false);
        this.haveNextPage = jceInputStream.read(this.haveNextPage, 70, false);
        this.comReportParamsSearch = jceInputStream.readString(255, false);
    }
}
