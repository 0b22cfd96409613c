/*
 * A two-field JCE struct pairing a bucket id with an extra string. bucketId at tag 0 is always
 * written and required on read, while extra at tag 1 is written only when non-null and read as
 * optional.
 */
package com.tencent.qqliveaudiobox.datamodel.litejce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class BucketConfig extends JceStruct {

    public int bucketId = 0;
    public String extra = "";

    public BucketConfig() {
    }

    public BucketConfig(int bucketId, String extra) {
        this.bucketId = bucketId;
        this.extra = extra;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.bucketId, 0);
        if (this.extra != null) {
            jceOutputStream.write(this.extra, 1);
        }
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.bucketId = jceInputStream.read(this.bucketId, 0, true);
        this.extra = jceInputStream.readString(1, false);
    }
}
