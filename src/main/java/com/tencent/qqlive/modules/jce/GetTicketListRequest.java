/*
 * Request struct carrying a single optional int, ticketType, at tag 0.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetTicketListRequest extends JceStruct
{
    public GetTicketListRequest()
    {
        ticketType = 0;
    }

    public int ticketType;

    @Override
    public void readFrom(JceInputStream jceinputstream)
    {
        // If tag 0 is absent, the current ticketType is passed back unchanged, so it stays 0 on a
        // fresh object.
        ticketType = jceinputstream.read(ticketType, 0, false);
    }

    @Override
    public void writeTo(JceOutputStream jceoutputstream)
    {
        jceoutputstream.write(ticketType, 0);
    }
}
