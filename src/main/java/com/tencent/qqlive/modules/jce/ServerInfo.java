/*
 * Maps a server address to JCE tags: host at tag 0 is required on read, while port and label at
 * tags 1 and 2 are optional.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ServerInfo extends JceStruct {
    public String host = "";
    public int port = 0;
    public String label = "";

    public ServerInfo() {
    }

    @Override
    public void readFrom(JceInputStream stream) {
        host = stream.readString(0, true);
        port = stream.read(port, 1, false);
        label = stream.readString(2, false);
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        stream.write(host, 0);
        // port is a primitive, so it is always written, even when it is 0.
        stream.write(port, 1);
        if (label != null) {
            stream.write(label, 2);
        }
    }
}
