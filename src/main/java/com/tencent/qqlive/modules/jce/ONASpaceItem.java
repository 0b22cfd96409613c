/*
 * Encodes a spacer item as an int type at JCE tag 1 and optional text at tag 2. Both methods skip
 * tag 0.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ONASpaceItem extends JceStruct {
    public int spaceType = 0;
    public String text = "";

    public ONASpaceItem() {
    }

    @Override
    public void readFrom(final JceInputStream jceInputStream) {
        // The current spaceType is passed as the default, so a missing tag 1 leaves it at 0.
        this.spaceType = jceInputStream.read(this.spaceType, 1, false);
        this.text = jceInputStream.readString(2, false);
    }

    @Override
    public void writeTo(final JceOutputStream jceOutputStream) {
        // The int is always written. The text is written only when non-null.
        jceOutputStream.write(this.spaceType, 1);
        if (this.text != null) {
            jceOutputStream.write(this.text, 2);
        }
    }
}
