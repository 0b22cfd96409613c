/*
 * Carries a smartbox query as a JCE struct: the query text, app id and key, a correction flag,
 * paging and request type, a qid string and a pver number. query, appId and appKey under tags 0 to
 * 2 are required on read and written without null checks; the rest are optional. Both methods use
 * tags 0, 1, 2, 10, 30 to 32, 52 and 56 in that order.
 */
package com.tencent.qqliveaudiobox.datamodel.search;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SmartboxRequest extends JceStruct {
    public String query = "";
    public String appId = "";
    public String appKey = "";
    /**
     * Starts true, so decoding a message without tag 10 into a new object leaves needCorrect true.
     */
    public boolean needCorrect = true;
    public int pageSize = 0;
    public int pageNum = 0;
    public int reqType = 0;
    public String qid = "";
    public int pver = 0;

    public SmartboxRequest() {
    }

    public SmartboxRequest(String query, String appId, String appKey, boolean needCorrect, int pageSize, int pageNum, int reqType, String qid, int pver) {
        this.query = query;
        this.appId = appId;
        this.appKey = appKey;
        this.needCorrect = needCorrect;
        this.pageSize = pageSize;
        this.pageNum = pageNum;
        this.reqType = reqType;
        this.qid = qid;
        this.pver = pver;
    }

    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.query, 0);
        jceOutputStream.write(this.appId, 1);
        jceOutputStream.write(this.appKey, 2);
        jceOutputStream.write(this.needCorrect, 10);
        jceOutputStream.write(this.pageSize, 30);
        jceOutputStream.write(this.pageNum, 31);
        jceOutputStream.write(this.reqType, 32);
        // qid, the only optional string, is skipped when null; the int pver at tag 56 is always
        // written.
        if (this.qid != null) {
            jceOutputStream.write(this.qid, 52);
        }
        jceOutputStream.write(this.pver, 56);
    }

    @Override // com.qq.taf.jce.JceStruct
    public void readFrom(JceInputStream jceInputStream) {
        // Decoding fails if tag 0, 1 or 2 is missing; optional int reads keep the current value
        // when their tag is absent.
        this.query = jceInputStream.readString(0, true);
        this.appId = jceInputStream.readString(1, true);
        this.appKey = jceInputStream.readString(2, true);
        this.needCorrect = jceInputStream.read(this.needCorrect, 10, false);
        this.pageSize = jceInputStream.read(this.pageSize, 30, false);
        this.pageNum = jceInputStream.read(this.pageNum, 31, false);
        this.reqType = jceInputStream.read(this.reqType, 32, false);
        this.qid = jceInputStream.readString(52, false);
        this.pver = jceInputStream.read(this.pver, 56, false);
    }
}
