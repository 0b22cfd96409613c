package com.tencent.qqliveaudiobox.datamodel.litejce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * GUID reply. Every tag is written unconditionally and required on read, so a peer that omits any
 * of the four fails to decode.
 */
public final class StGuidGetResponse extends JceStruct {
    public int    errCode   = 0; //normally errcode == 0;
    public String strErrMsg = ""; //normally errcode != 0,errmsg has the detail info of the error.
    public String strGuid   = ""; // guid
    public long   nUnixtime = 0; // 时间

    public StGuidGetResponse() {
    }

    public StGuidGetResponse(int errCode, String strErrMsg, String strGuid, long nUnixtime) {
        this.errCode = errCode;
        this.strErrMsg = strErrMsg;
        this.strGuid = strGuid;
        this.nUnixtime = nUnixtime;
    }

    /**
     * Write to a stream
     *
     * @param _os : write helper
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(errCode, 0);
        _os.write(strErrMsg, 1);
        _os.write(strGuid, 2);
        _os.write(nUnixtime, 3);
    }


    /**
     * Read from a stream
     *
     * @param _is : read helper
     */
    public void readFrom(JceInputStream _is) {
        // A nonzero errCode means strErrMsg holds the detail, so check it before using strGuid.
        errCode = _is.read(errCode, 0, true);
        strErrMsg = _is.readString(1, true);
        strGuid = _is.readString(2, true);
        nUnixtime = _is.read(nUnixtime, 3, true);
    }

}
