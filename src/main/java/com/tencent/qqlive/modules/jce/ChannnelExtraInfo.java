/*
 * Wraps one optional string-to-string map on JCE tag 0, which is decoded using a shared prototype
 * map.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

public final class ChannnelExtraInfo extends JceStruct {
    static Map<String, String> cache_extras = new HashMap<>();
    public Map<String, String> extras = null;

    static {
        // The empty-key entry gives the decoder the String key and value types.
        cache_extras.put("", "");
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.extras = (Map) jceInputStream.read(cache_extras, 0, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        Map<String, String> extras = this.extras;
        // A null map leaves tag 0 out of the output.
        if (extras != null) {
            jceOutputStream.write(extras, 0);
        }
    }
}
