/*
 * Holds a refresh interval and retry count as optional int JCE tags 0 and 1. Both are always
 * written, and on read a missing tag leaves that field's current value in place.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class RefreshInfo extends JceStruct {
    public int interval = 0;
    public int retryCount = 0;
    
    public RefreshInfo() {
    }
    
    
    @Override
    public void readFrom(JceInputStream _is) {
        this.interval = _is.read(this.interval, 0, false);
        this.retryCount = _is.read(this.retryCount, 1, false);
    }
    
    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.interval, 0);
        _os.write(this.retryCount, 1);
    }
}
