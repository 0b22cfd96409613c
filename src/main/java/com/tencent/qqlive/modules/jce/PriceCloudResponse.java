/*
 * Carries a required int code plus optional message and data strings as JCE tags 0 to 2.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class PriceCloudResponse extends JceStruct {
    public int code = 0;
    public String message = "";
    public String data = "";
    
    public PriceCloudResponse() {
    }
    
    
    @Override
    public void readFrom(JceInputStream _is) {
        // Tag 0 is required, so a stream missing the code fails to decode instead of leaving 0 in
        // place.
        this.code = _is.read(this.code, 0, true);
        this.message = _is.readString(1, false);
        this.data = _is.readString(2, false);
    }
    
    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.code, 0);
        if (this.message != null) {
            _os.write(this.message, 1);
        }
        if (this.data != null) {
            _os.write(this.data, 2);
        }
    }
}
