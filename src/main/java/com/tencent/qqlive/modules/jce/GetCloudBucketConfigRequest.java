/*
 * Request struct with a required bucket key at tag 0 and an optional region at tag 1.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetCloudBucketConfigRequest extends JceStruct
{
    public GetCloudBucketConfigRequest()
    {
        bucketKey = "";
        region = "";
    }

    public String bucketKey;
    public String region;

    @Override
    public void readFrom(JceInputStream jceinputstream)
    {
        bucketKey = jceinputstream.readString(0, true);
        region = jceinputstream.readString(1, false);
    }

    @Override
    public void writeTo(JceOutputStream jceoutputstream)
    {
        jceoutputstream.write(bucketKey, 0);
        // region is left out when null, while bucketKey is written unconditionally because its tag
        // is required.
        if (region != null) {
            jceoutputstream.write(region, 1);
        }
    }
}
