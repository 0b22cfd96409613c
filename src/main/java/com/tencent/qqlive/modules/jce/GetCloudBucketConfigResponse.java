/*
 * Response struct with a required error code, an optional message and request id, and two optional
 * string-keyed maps at tags 3 and 4, one with Integer values and one with String values.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

public final class GetCloudBucketConfigResponse extends JceStruct
{

    /**
     * Shared decode templates, where the "" to 0 entry in intMapTemplate marks tag 3 as
     * string-to-int and the "" to "" entry in stringMapTemplate marks tag 4 as string-to-string.
     */
    static Map<String, Integer> intMapTemplate = new HashMap<String, Integer>();
    static Map<String, String> stringMapTemplate = new HashMap<String, String>();

    public GetCloudBucketConfigResponse()
    {
        errorCode = 0;
        errorMsg = "";
        requestId = "";
        limits = null;
        configs = null;
    }

    public int errorCode;
    public String errorMsg;
    public String requestId;
    public Map<String, Integer> limits;
    public Map<String, String> configs;

    static
    {
        intMapTemplate.put("", Integer.valueOf(0));
        stringMapTemplate.put("", "");
    }

    @Override
    public void readFrom(JceInputStream jceinputstream)
    {
        errorCode = jceinputstream.read(errorCode, 0, true);
        errorMsg = jceinputstream.readString(1, false);
        requestId = jceinputstream.readString(2, false);
        // limits holds boxed Integer values, so a lookup that misses returns null and needs a
        // check before it is unboxed to int.
        limits = jceinputstream.read(intMapTemplate, 3, false);
        configs = jceinputstream.read(stringMapTemplate, 4, false);
    }

    @Override
    public void writeTo(JceOutputStream jceoutputstream)
    {
        // errorCode is always written, and the remaining fields only when they are non-null.
        jceoutputstream.write(errorCode, 0);
        if (errorMsg != null) {
            jceoutputstream.write(errorMsg, 1);
        }
        if (requestId != null) {
            jceoutputstream.write(requestId, 2);
        }
        if (limits != null) {
            jceoutputstream.write(limits, 3);
        }
        if (configs != null) {
            jceoutputstream.write(configs, 4);
        }
    }
}
