/*
 * Holds a three-field JCE reply: errcode at tag 0, errmsg at tag 1 and encryptedArgv at tag 2. A
 * null string is left out on write rather than sent as empty.
 */
package com.tencent.qqliveaudiobox.datamodel.litejce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class AiSeeRsaEncryptResponse extends JceStruct {


    public int errcode = 0;
    public String errmsg = "";
    public String encryptedArgv = "";

    public AiSeeRsaEncryptResponse() {
    }

    public AiSeeRsaEncryptResponse(int errcode, String errmsg, String encryptedArgv) {
        this.errcode = errcode;
        this.errmsg = errmsg;
        this.encryptedArgv = encryptedArgv;
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        stream.write(errcode, 0);
        if (null != errmsg) {
            stream.write(errmsg, 1);
        }
        if (null != encryptedArgv) {
            stream.write(encryptedArgv, 2);
        }
    }

    @Override
    public void readFrom(JceInputStream stream) {
        // Only errcode is read as required, so a reply without tag 0 fails to decode, while
        // missing strings are tolerated.
        errcode = stream.read(errcode, 0, true);
        errmsg = stream.readString(1, false);
        encryptedArgv = stream.readString(2, false);
    }
}
