/*
 * Carries a required product ID with an optional source ID, price type and extra parameters
 * string, encoded as JCE tags 0 to 3.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class PriceCloudRequest extends JceStruct {
    public String productId = "";
    public String sourceId = "";
    public int priceType = 0;
    public String extraParams = "";
    
    public PriceCloudRequest() {
    }
    
    
    @Override
    public void readFrom(JceInputStream _is) {
        this.productId = _is.readString(0, true);
        this.sourceId = _is.readString(1, false);
        this.priceType = _is.read(this.priceType, 2, false);
        this.extraParams = _is.readString(3, false);
    }
    
    @Override
    public void writeTo(JceOutputStream _os) {
        // productId must be non-null before writeTo; priceType is always written, while the other
        // strings are skipped when null.
        _os.write(this.productId, 0);
        if (this.sourceId != null) {
            _os.write(this.sourceId, 1);
        }
        _os.write(this.priceType, 2);
        if (this.extraParams != null) {
            _os.write(this.extraParams, 3);
        }
    }
}
