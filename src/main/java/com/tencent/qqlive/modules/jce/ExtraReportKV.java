/*
 * Encodes one key/value pair with optional extra info, where key at tag 0 and value at tag 1 are
 * required.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ExtraReportKV extends JceStruct
{
    public ExtraReportKV()
    {
        key = "";
        value = "";
        extraInfo = "";
    }

    public String key;
    public String value;
    public String extraInfo;

    @Override
    public void readFrom(JceInputStream jceinputstream)
    {
        key = jceinputstream.readString(0, true);
        value = jceinputstream.readString(1, true);
        extraInfo = jceinputstream.readString(2, false);
    }

    @Override
    public void writeTo(JceOutputStream jceoutputstream)
    {
        // key and value are written without null checks to match their required reads, while
        // extraInfo is dropped when null.
        jceoutputstream.write(key, 0);
        jceoutputstream.write(value, 1);
        if (extraInfo != null) {
            jceoutputstream.write(extraInfo, 2);
        }
    }
}
