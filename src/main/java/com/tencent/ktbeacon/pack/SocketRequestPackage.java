/*
 * Request packet made of a string header map and a byte body, serialized under tags 0 and 1.
 */
package com.tencent.ktbeacon.pack;

import java.util.HashMap;
import java.util.Map;

public final class SocketRequestPackage extends AbstractJceStruct {
    /**
     * The one-entry map and one-byte array are static samples that readFrom hands to the reader
     * for tags 0 and 1; they are not the instance's own data.
     */
    static Map<String, String> cache_header;
    static byte[] cache_body;

    static {
        cache_header = new HashMap();
        cache_header.put("", "");
        cache_body = new byte[1];
        cache_body[0] = 0;
    }

    public Map<String, String> header = null;
    public byte[] body = null;

    public SocketRequestPackage() {
    }

    @Override
    public final void readFrom(JceInputStream2 jceinputstream) {
        // Both tags are required, and the map the reader returns is cast to the raw Map type.
        header = (Map) jceinputstream.read((Object) cache_header, 0, true);
        body = jceinputstream.read(cache_body, 1, true);
    }

    @Override
    public final void writeTo(JceOutputStream2 jceoutputstream) {
        jceoutputstream.write(header, 0);
        jceoutputstream.write(body, 1);
    }

    public SocketRequestPackage(Map<String, String> header, byte[] body) {
        this.header = header;
        this.body = body;
    }
}
