/*
 * Describes a device by a required int platform and optional ID, model, OS version and app version
 * strings. Tags start at 1, so no tag 0 is read or written, and the numbers must match the peer's
 * layout exactly. platform is always written; each string is written only when non-null.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class STDevInfo extends JceStruct {
    public int platform = 0;
    public String deviceId = "";
    public String model = "";
    public String osVersion = "";
    public String appVersion = "";
    
    public STDevInfo() {
    }
    
    
    @Override
    public void readFrom(JceInputStream _is) {
        // platform is required at tag 1, so a stream lacking that tag fails to decode.
        this.platform = _is.read(this.platform, 1, true);
        this.deviceId = _is.readString(2, false);
        this.model = _is.readString(3, false);
        this.osVersion = _is.readString(4, false);
        this.appVersion = _is.readString(5, false);
    }
    
    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.platform, 1);
        if (this.deviceId != null) {
            _os.write(this.deviceId, 2);
        }
        if (this.model != null) {
            _os.write(this.model, 3);
        }
        if (this.osVersion != null) {
            _os.write(this.osVersion, 4);
        }
        if (this.appVersion != null) {
            _os.write(this.appVersion, 5);
        }
    }
}
