/*
 * Carries a reply header as a JCE struct: writeTo emits requestId, cmdId, errCode and sUserid
 * under tags 0 to 3, and readFrom decodes the same tags, so both methods must keep the same tag
 * for each field.
 */
package com.tencent.qqliveaudiobox.datamodel.litejce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ResponseHead extends JceStruct {

    public int    requestId = 0;
    public int     cmdId     = 0;
    public int     errCode   = 0;
    public String sUserid    = "";

    public ResponseHead() {
    }

    public ResponseHead(int requestId, int cmdId, int errCode, String sUserid) {
        this.requestId = requestId;
        this.cmdId = cmdId;
        this.errCode = errCode;
        this.sUserid = sUserid;
    }

    /**
     * Write to a stream
     *
     * @param _os : write helper
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(requestId, 0);
        _os.write(cmdId, 1);
        _os.write(errCode, 2);
        _os.write(sUserid, 3);
    }


    /**
     * Read from a stream
     *
     * @param _is : read helper
     */
    public void readFrom(JceInputStream _is) {
        // Every tag is read with the required flag set, so data missing any of the four header
        // fields fails to decode instead of keeping a default.
        requestId = _is.read(requestId, 0, true);
        cmdId = _is.read(cmdId, 1, true);
        errCode = _is.read(errCode, 2, true);
        sUserid = _is.readString(3, true);
    }

}
