/*
 * Describes one watch record as a JCE struct with thirteen fields under tags 0 to 12, written and
 * read in the same ascending order. Only recordId is required on read; every other field is
 * optional, so a message that carries fewer fields still decodes. String fields other than
 * recordId are skipped on write when null, while numeric fields are always written.
 */
package com.tencent.qqliveaudiobox.datamodel.litejce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class WatchRecordV1 extends JceStruct {
    public String recordId = "";
    public String lid = "";
    public String cid = "";
    public String vid = "";
    public int videoTime = 0;
    public long viewDate = 0;
    public String pid = "";
    public String plid = "";
    public String fromContext = "";
    public int recordType = 0;
    /**
     * Defaults to -1 instead of 0; because readFrom passes the current value as the default, a new
     * object decoded from a message without tag 10 keeps -1.
     */
    public int iHD = -1;
    public int playFrom = 0;
    public int totalWatchTime = 0;

    public WatchRecordV1() {
    }

    public WatchRecordV1(String recordId, String lid, String cid, String vid, int videoTime, long viewDate, String pid, String plid, String fromContext, int recordType, int iHD, int playFrom, int totalWatchTime) {
        this.recordId = recordId;
        this.lid = lid;
        this.cid = cid;
        this.vid = vid;
        this.videoTime = videoTime;
        this.viewDate = viewDate;
        this.pid = pid;
        this.plid = plid;
        this.fromContext = fromContext;
        this.recordType = recordType;
        this.iHD = iHD;
        this.playFrom = playFrom;
        this.totalWatchTime = totalWatchTime;
    }

    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream jceOutputStream) {
        // recordId goes out without a null check, as tag 0 is the one field readFrom requires.
        jceOutputStream.write(this.recordId, 0);
        if (this.lid != null) {
            jceOutputStream.write(this.lid, 1);
        }
        if (this.cid != null) {
            jceOutputStream.write(this.cid, 2);
        }
        if (this.vid != null) {
            jceOutputStream.write(this.vid, 3);
        }
        jceOutputStream.write(this.videoTime, 4);
        jceOutputStream.write(this.viewDate, 5);
        if (this.pid != null) {
            jceOutputStream.write(this.pid, 6);
        }
        if (this.plid != null) {
            jceOutputStream.write(this.plid, 7);
        }
        if (this.fromContext != null) {
            jceOutputStream.write(this.fromContext, 8);
        }
        jceOutputStream.write(this.recordType, 9);
        jceOutputStream.write(this.iHD, 10);
        jceOutputStream.write(this.playFrom, 11);
        jceOutputStream.write(this.totalWatchTime, 12);
    }

    @Override // com.qq.taf.jce.JceStruct
    public void readFrom(JceInputStream jceInputStream) {
        // Reads follow the same ascending tag order as writeTo; each numeric read passes the
        // field's current value, which stays when its tag is absent, so videoTime stays 0 on a new
        // object.
        this.recordId = jceInputStream.readString(0, true);
        this.lid = jceInputStream.readString(1, false);
        this.cid = jceInputStream.readString(2, false);
        this.vid = jceInputStream.readString(3, false);
        this.videoTime = jceInputStream.read(this.videoTime, 4, false);
        this.viewDate = jceInputStream.read(this.viewDate, 5, false);
        this.pid = jceInputStream.readString(6, false);
        this.plid = jceInputStream.readString(7, false);
        this.fromContext = jceInputStream.readString(8, false);
        this.recordType = jceInputStream.read(this.recordType, 9, false);
        this.iHD = jceInputStream.read(this.iHD, 10, false);
        this.playFrom = jceInputStream.read(this.playFrom, 11, false);
        this.totalWatchTime = jceInputStream.read(this.totalWatchTime, 12, false);
    }
}
