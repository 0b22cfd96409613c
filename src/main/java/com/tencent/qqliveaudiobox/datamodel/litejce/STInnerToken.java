package com.tencent.qqliveaudiobox.datamodel.litejce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Login token holder; ddwVuser and vsessionKey are required on read.
 */
public final class STInnerToken extends JceStruct {
    public long ddwVuser    =  0;	//business id
    public String vsessionKey =  "";	//token for login
    public long dwExpireTime =  0;	//sessionkey expire time for C2S

    public STInnerToken(){
    }

    public STInnerToken( long ddwVuser, String vsessionKey, long dwExpireTime ){
        this.ddwVuser = ddwVuser;
        this.vsessionKey = vsessionKey;
        this.dwExpireTime = dwExpireTime;
    }

    /**
     * Write to a stream
     *
     * @param _os : write helper
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(ddwVuser,     1);
        _os.write(vsessionKey,   2);
        _os.write(dwExpireTime,  3);
    }


    /**
     * Read from a stream
     *
     * @param _is : read helper
     */
    public void readFrom(JceInputStream _is) {
        ddwVuser = _is.read( ddwVuser, 1, true);
        vsessionKey = _is.readString(2, true);
        // The expiry is always written but optional on read. When tag 3 is absent the field keeps
        // its current value, which is 0 on a fresh object.
        dwExpireTime = _is.read(dwExpireTime, 3, false);
    }

}
