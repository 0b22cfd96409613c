/*
 * Decodes and encodes a secondary feed list request as JCE tagged fields 0 to 5: a mandatory
 * session id, then an optional page context, channel, source and two string maps. readFrom and
 * writeTo must use the same tag numbers, and writeTo writes each optional field only when it is
 * non-null.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

public final class SecondaryFeedListRequest extends JceStruct {
    static Map<String, String> defaultParams = new HashMap<>();
    static Map<String, String> defaultExtras = new HashMap<>();

    static {
        // Each map holds one sample entry so the reader can learn the key and value types at
        // runtime. All instances share these maps, and only readFrom uses them.
        defaultParams.put("", "");
        defaultExtras.put("", "");
    }

    public String sessionId = "";
    public String pageContext = "";
    public String channelId = "";
    public String source = "";
    public Map<String, String> params = null;
    public Map<String, String> extras = null;

    public SecondaryFeedListRequest() {
    }

    @Override
    public void readFrom(JceInputStream stream) {
        sessionId = stream.readString(0, true);
        pageContext = stream.readString(1, false);
        channelId = stream.readString(2, false);
        source = stream.readString(3, false);
        params = stream.read(defaultParams, 4, false);
        extras = stream.read(defaultExtras, 5, false);
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        stream.write(sessionId, 0);
        if (pageContext != null) {
            stream.write(pageContext, 1);
        }
        if (channelId != null) {
            stream.write(channelId, 2);
        }
        if (source != null) {
            stream.write(source, 3);
        }
        if (params != null) {
            stream.write(params, 4);
        }
        if (extras != null) {
            stream.write(extras, 5);
        }
    }
}
