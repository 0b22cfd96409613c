/*
 * Holds one mark label's settings as a JCE struct and moves them to and from a JCE stream under
 * fixed tags 0 to 4. writeTo and readFrom must use the same tag number for each field. readFrom
 * requires only the position tag, so a stream that lacks any of the other tags still decodes.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class AdMarkLableInfo extends JceStruct {
    public String bgColor;
    public String imageUrl;
    public byte position;
    public String primeText;
    public byte type;

    public AdMarkLableInfo() {
        this.position = (byte) 0;
        this.imageUrl = "";
        this.type = (byte) 0;
        this.bgColor = "";
        this.primeText = "";
    }

    /**
     * Every field is first reset to its default and then overwritten by the arguments, so a null
     * string argument is stored as null and writeTo later leaves its tag out.
     */
    public AdMarkLableInfo(byte position, String imageUrl, byte type, String bgColor, String primeText) {
        this.position = (byte) 0;
        this.imageUrl = "";
        this.type = (byte) 0;
        this.bgColor = "";
        this.primeText = "";
        this.position = position;
        this.imageUrl = imageUrl;
        this.type = type;
        this.bgColor = bgColor;
        this.primeText = primeText;
    }

    public final void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.position, 0);
        if (this.imageUrl != null) {
            jceOutputStream.write(this.imageUrl, 1);
        }
        jceOutputStream.write(this.type, 2);
        if (this.bgColor != null) {
            jceOutputStream.write(this.bgColor, 3);
        }
        if (this.primeText != null) {
            jceOutputStream.write(this.primeText, 4);
        }
    }

    public final void readFrom(JceInputStream jceInputStream) {
        // Tag 0 is read with the required flag set. This matches writeTo, which always writes
        // position, even when it is 0. The string tags are optional because writeTo drops null
        // strings.
        this.position = jceInputStream.read(this.position, 0, true);
        this.imageUrl = jceInputStream.readString(1, false);
        this.type = jceInputStream.read(this.type, 2, false);
        this.bgColor = jceInputStream.readString(3, false);
        this.primeText = jceInputStream.readString(4, false);
    }
}
