/*
 * Response struct with a required error code at tag 0 and optional total and offset values at tags
 * 1 and 2.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetTicketListResponse extends JceStruct
{
    public GetTicketListResponse()
    {
        errorCode = 0;
        total = 0;
        offset = 0;
    }

    public int errorCode;
    public int total;
    public int offset;

    @Override
    public void readFrom(JceInputStream jceinputstream)
    {
        errorCode = jceinputstream.read(errorCode, 0, true);
        // Absent optional ints keep their current value, which is 0 after construction. writeTo
        // always emits all three because primitives cannot be null.
        total = jceinputstream.read(total, 1, false);
        offset = jceinputstream.read(offset, 2, false);
    }

    @Override
    public void writeTo(JceOutputStream jceoutputstream)
    {
        jceoutputstream.write(errorCode, 0);
        jceoutputstream.write(total, 1);
        jceoutputstream.write(offset, 2);
    }
}
