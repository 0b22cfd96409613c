/*
 * Carries a required keyword and an optional context string as JCE tags 0 and 1.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SearchSmartRequest extends JceStruct {
    public String keyword = "";
    public String context = "";
    
    public SearchSmartRequest() {
    }
    
    
    @Override
    public void readFrom(JceInputStream _is) {
        this.keyword = _is.readString(0, true);
        this.context = _is.readString(1, false);
    }
    
    @Override
    public void writeTo(JceOutputStream _os) {
        // keyword is written without a null check and must be set; context is left out when null.
        _os.write(this.keyword, 0);
        if (this.context != null) {
            _os.write(this.context, 1);
        }
    }
}
