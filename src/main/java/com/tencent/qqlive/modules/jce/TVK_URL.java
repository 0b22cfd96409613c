/*
 * Serializes its one string at JCE tag 0, which is required when read. url starts as an empty
 * string, so a new instance writes "" rather than null.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/** One address in TVK_URLNode's tag 5 list. */
public final class TVK_URL extends JceStruct {
    public String url = "";

    public TVK_URL() {
    }

    @Override
    public void readFrom(JceInputStream stream) {
        url = stream.readString(0, true);
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        stream.write(url, 0);
    }
}
