/*
 * Describes a picture with a required URL, an optional caption and a byte type, under JCE tags 0
 * to 2.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class PicData extends JceStruct {
    public String url = "";
    public String caption = "";
    public byte picType = 0;
    
    public PicData() {
    }
    
    
    @Override
    public void readFrom(JceInputStream _is) {
        this.url = _is.readString(0, true);
        this.caption = _is.readString(1, false);
        this.picType = _is.read(this.picType, 2, false);
    }
    
    @Override
    public void writeTo(JceOutputStream _os) {
        // url is written unconditionally, so it must be non-null; caption is skipped when null.
        _os.write(this.url, 0);
        if (this.caption != null) {
            _os.write(this.caption, 1);
        }
        _os.write(this.picType, 2);
    }
}
