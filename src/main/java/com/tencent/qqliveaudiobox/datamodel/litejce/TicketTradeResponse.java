/*
 * Carries a reply of an int error code, an error message and two strings as a JCE struct under
 * tags 0 to 3. writeTo and readFrom use the same tag for each field.
 */
package com.tencent.qqliveaudiobox.datamodel.litejce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class TicketTradeResponse extends JceStruct {
    public int errCode=    0;
    public String  errMsg=          "";    //错误信息
    public String  cid = "";
    public String  vid = "";

    public TicketTradeResponse() {
    }

    public TicketTradeResponse(int errCode, String errMsg, String cid, String vid) {
        this.errCode = errCode;
        this.errMsg = errMsg;
        this.cid = cid;
        this.vid = vid;
    }

    /**
     * Write to a stream
     *
     * @param _os : write helper
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(errCode, 0);
        if (errMsg != null) {
            _os.write(errMsg, 1);
        }
        if (cid != null) {
            _os.write(cid, 2);
        }
        if (vid != null) {
            _os.write(vid, 3);
        }
    }


    /**
     * Read from a stream
     *
     * @param _is : read helper
     */
    public void readFrom(JceInputStream _is) {
        // Only the error code at tag 0 is required; the message, cid and vid are optional and,
        // matching writeTo's null checks, may be missing from the stream.
        errCode = _is.read(errCode, 0, true    );
        errMsg = _is.readString(1,false);
        cid = _is.readString(2, false);
        vid = _is.readString(3, false);
    }
}
