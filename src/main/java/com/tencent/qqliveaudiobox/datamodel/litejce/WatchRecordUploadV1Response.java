/*
 * Carries the result of a watch-record upload as a JCE struct: an error code, a data version and
 * an optional list of WatchRecordV1 entries. writeTo and readFrom use the same tags, 0 to 2, in
 * the same order, so what one side writes the other can decode.
 */
package com.tencent.qqliveaudiobox.datamodel.litejce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class WatchRecordUploadV1Response extends JceStruct {
    /**
     * Holds one blank WatchRecordV1, added in the static block below, which the reader uses as a
     * sample to know which struct to build for each list entry.
     */
    static ArrayList<WatchRecordV1> cache_recordList = new ArrayList<>();
    public int errCode = 0;
    public long dataVersion = 0;
    public ArrayList<WatchRecordV1> recordList = null;

    public WatchRecordUploadV1Response() {
    }

    public WatchRecordUploadV1Response(int errCode, long dataVersion, ArrayList<WatchRecordV1> recordList) {
        this.errCode = errCode;
        this.dataVersion = dataVersion;
        this.recordList = recordList;
    }

    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.errCode, 0);
        jceOutputStream.write(this.dataVersion, 1);
        // A null list is left out of the stream, matching tag 2 being optional in readFrom.
        if (this.recordList != null) {
            jceOutputStream.write(this.recordList, 2);
        }
    }

    @Override // com.qq.taf.jce.JceStruct
    public void readFrom(JceInputStream jceInputStream) {
        // Tags 0 and 1 are required, so decoding fails if either is absent; the current field
        // values are passed in as the defaults.
        this.errCode = jceInputStream.read(this.errCode, 0, true);
        this.dataVersion = jceInputStream.read(this.dataVersion, 1, true);
        this.recordList = (ArrayList) jceInputStream.read(cache_recordList, 2, false);
    }

    static {
        cache_recordList.add(new WatchRecordV1());
    }
}
