/*
 * Response packet that is written to and read from a tagged binary stream. It carries result and
 * msg, plus srcGatewayIp and serverTime inherited from the parent class. readFrom and writeTo use
 * the same tag order, 0 to 3.
 */
package com.tencent.ktbeacon.pack;

import com.tencent.ktbeacon.base.util.ExceptionLogger;

public final class ResponsePackageV2 extends AbstractResponseCommon implements Cloneable {
    public int result = 0;
    public String msg = "";

    public ResponsePackageV2() {
    }

    @Override
    public final void readFrom(JceInputStream2 jceinputstream) {
        // All four tags are read as required, and they must match the tags in writeTo, or a round
        // trip would put values into the wrong fields.
        result = jceinputstream.read(result, 0, true);
        srcGatewayIp = jceinputstream.readString(1, true);
        serverTime = jceinputstream.read(serverTime, 2, true);
        msg = jceinputstream.readString(3, true);
    }

    @Override
    public final void writeTo(JceOutputStream2 jceoutputstream) {
        jceoutputstream.write(result, 0);
        jceoutputstream.write(srcGatewayIp, 1);
        jceoutputstream.write(serverTime, 2);
        jceoutputstream.write(msg, 3);
    }


    @Override
    public final Object clone() {
        // If super.clone throws, the exception is logged and null is returned, so callers may get
        // null.
        Object obj = null;
        try {
            obj = super.clone();
        } catch (CloneNotSupportedException e) {
            ExceptionLogger.log(e);
        }
        return obj;
    }
}
