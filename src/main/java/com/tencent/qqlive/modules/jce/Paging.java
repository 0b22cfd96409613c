/*
 * Holds paging keys, a flag, a token, a page size and a status, all as optional JCE tags 0 to 5.
 * Strings are written only when non-null, while the byte and int fields are always written, so
 * this writer's output always contains tags 2, 4 and 5.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class Paging extends JceStruct {
    public String prevPageKey = "";
    public String nextPageKey = "";
    public byte pageFlag = 0;
    public String pageToken = "";
    public int pageSize = 0;
    public byte pageStatus = 0;
    
    public Paging() {
    }
    
    
    @Override
    public void readFrom(JceInputStream _is) {
        // Unlike the primitive reads below, no previous value is passed in here.
        this.prevPageKey = _is.readString(0, false);
        this.nextPageKey = _is.readString(1, false);
        // The current field value is the fallback for a missing tag, so a reused object keeps its
        // old flag rather than resetting to 0.
        this.pageFlag = _is.read(this.pageFlag, 2, false);
        this.pageToken = _is.readString(3, false);
        this.pageSize = _is.read(this.pageSize, 4, false);
        this.pageStatus = _is.read(this.pageStatus, 5, false);
    }
    
    @Override
    public void writeTo(JceOutputStream _os) {
        if (this.prevPageKey != null) {
            _os.write(this.prevPageKey, 0);
        }
        if (this.nextPageKey != null) {
            _os.write(this.nextPageKey, 1);
        }
        _os.write(this.pageFlag, 2);
        if (this.pageToken != null) {
            _os.write(this.pageToken, 3);
        }
        _os.write(this.pageSize, 4);
        _os.write(this.pageStatus, 5);
    }
}
