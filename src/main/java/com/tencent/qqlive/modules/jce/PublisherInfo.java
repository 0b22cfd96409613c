/*
 * Holds an optional name and avatar URL as JCE tags 0 and 1. Either may be absent when reading,
 * and each is written only when non-null, so with both null writeTo writes nothing.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class PublisherInfo extends JceStruct {
    public String name = "";
    public String avatarUrl = "";
    
    public PublisherInfo() {
    }
    
    
    @Override
    public void readFrom(JceInputStream _is) {
        this.name = _is.readString(0, false);
        this.avatarUrl = _is.readString(1, false);
    }
    
    @Override
    public void writeTo(JceOutputStream _os) {
        if (this.name != null) {
            _os.write(this.name, 0);
        }
        if (this.avatarUrl != null) {
            _os.write(this.avatarUrl, 1);
        }
    }
}
