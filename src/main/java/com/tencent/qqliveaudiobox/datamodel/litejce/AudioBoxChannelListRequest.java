/*
 * Wraps a single scene string at tag 0 of a JCE struct. It is written without a null check and
 * read as required, so both sides expect that tag to be present.
 */
package com.tencent.qqliveaudiobox.datamodel.litejce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class AudioBoxChannelListRequest extends JceStruct {

    public String scene = "";

    public AudioBoxChannelListRequest() {
    }

    public AudioBoxChannelListRequest(String scene) {
        this.scene = scene;
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        stream.write(scene, 0);
    }

    @Override
    public void readFrom(JceInputStream stream) {
        scene = stream.readString(0, true);
    }
}
