/*
 * Holds an expansion type code with optional text and URL, as JCE tags 0 to 2. The type is always
 * written, and each string only when it is non-null.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class PosterExpansion extends JceStruct {
    public int expansionType = 0;
    public String expansionText = "";
    public String expansionUrl = "";
    
    public PosterExpansion() {
    }
    
    
    @Override
    public void readFrom(JceInputStream _is) {
        // A missing tag 0 leaves expansionType at its current value, which is 0 on a new object.
        this.expansionType = _is.read(this.expansionType, 0, false);
        this.expansionText = _is.readString(1, false);
        this.expansionUrl = _is.readString(2, false);
    }
    
    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.expansionType, 0);
        if (this.expansionText != null) {
            _os.write(this.expansionText, 1);
        }
        if (this.expansionUrl != null) {
            _os.write(this.expansionUrl, 2);
        }
    }
}
