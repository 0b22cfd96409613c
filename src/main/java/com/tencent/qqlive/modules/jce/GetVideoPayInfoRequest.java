/*
 * Request struct with three optional strings (vid, cid, pid) at tags 0 to 2 and three optional
 * ints at tags 3 to 5, all encoded and decoded in ascending tag order.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetVideoPayInfoRequest extends JceStruct
{
    public GetVideoPayInfoRequest()
    {
        vid = "";
        cid = "";
        pid = "";
        payType = 0;
        platform = 0;
        definition = 0;
    }

    public String vid;
    public String cid;
    public String pid;
    public int payType;
    public int platform;
    public int definition;

    @Override
    public void readFrom(JceInputStream jceinputstream)
    {
        // No tag is required, so an empty stream decodes without error and leaves the ints at
        // their current values.
        vid = jceinputstream.readString(0, false);
        cid = jceinputstream.readString(1, false);
        pid = jceinputstream.readString(2, false);
        payType = jceinputstream.read(payType, 3, false);
        platform = jceinputstream.read(platform, 4, false);
        definition = jceinputstream.read(definition, 5, false);
    }

    @Override
    public void writeTo(JceOutputStream jceoutputstream)
    {
        // Strings are skipped when null, but the ints are always written, so a decoded copy gets
        // explicit values even when they are 0.
        if (vid != null) {
            jceoutputstream.write(vid, 0);
        }
        if (cid != null) {
            jceoutputstream.write(cid, 1);
        }
        if (pid != null) {
            jceoutputstream.write(pid, 2);
        }
        jceoutputstream.write(payType, 3);
        jceoutputstream.write(platform, 4);
        jceoutputstream.write(definition, 5);
    }
}
