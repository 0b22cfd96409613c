/*
 * Request struct holding a required list id at tag 0 and an optional cookie at tag 1, encoded and
 * decoded in that order.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class DetailCoverListRequest extends JceStruct
{
    public DetailCoverListRequest()
    {
        listId = "";
        cookie = "";
    }

    public String listId;
    public String cookie;

    @Override
    public void readFrom(JceInputStream jceinputstream)
    {
        listId = jceinputstream.readString(0, true);
        cookie = jceinputstream.readString(1, false);
    }

    @Override
    public void writeTo(JceOutputStream jceoutputstream)
    {
        jceoutputstream.write(listId, 0);
        // cookie is omitted when null, while listId has no guard because tag 0 is required on
        // read.
        if (cookie != null) {
            jceoutputstream.write(cookie, 1);
        }
    }
}
