/*
 * Carries an integer scene at tag 0 and a string datakey at tag 1 as a JCE struct. writeTo skips a
 * null datakey, and readFrom treats both tags as optional, so a payload missing either one still
 * decodes.
 */
package com.tencent.qqliveaudiobox.datamodel.litejce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class AiSeeRsaEncryptRequest extends JceStruct {


    public int scene = 0;
    public String datakey = "";

    public AiSeeRsaEncryptRequest() {
    }

    public AiSeeRsaEncryptRequest(int scene, String datakey) {
        this.scene = scene;
        this.datakey = datakey;
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        stream.write(scene, 0);
        if (null != datakey) {
            stream.write(datakey, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream stream) {
        scene = stream.read(scene, 0, false);
        datakey = stream.readString(1, false);
    }
}
