/*
 * Encodes a rich title row as a JCE struct. Title and subtitle at tags 0 and 1 are required.
 * Shape, an int style, text, an action and an impression follow as optional fields at tags 2 to 6.
 * writeTo emits the tags in the same ascending order readFrom reads them, so a row round-trips.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ONARichTitleItem extends JceStruct {
    public TextInfo title = null;
    public TextInfo subtitle = null;
    public ShapeInfo shape = null;
    public int style = 0;
    public String text = "";
    public Action action = null;
    public Impression impression = null;

    /**
     * The cached instances act only as type samples for decoding the nested structs.
     */
    static TextInfo cache_title = new TextInfo();
    static TextInfo cache_subtitle = new TextInfo();
    static ShapeInfo cache_shape = new ShapeInfo();
    static Action cache_action = new Action();
    static Impression cache_impression = new Impression();

    public ONARichTitleItem() {
    }

    @Override
    public void readFrom(final JceInputStream jceInputStream) {
        // Both title and subtitle are flagged required, so a message missing tag 0 or 1 fails to
        // decode.
        this.title = jceInputStream.read(cache_title, 0, true);
        this.subtitle = jceInputStream.read(cache_subtitle, 1, true);
        this.shape = jceInputStream.read(cache_shape, 2, false);
        // An absent tag 3 leaves style at its current value, 0 for a new instance.
        this.style = jceInputStream.read(this.style, 3, false);
        this.text = jceInputStream.readString(4, false);
        this.action = jceInputStream.read(cache_action, 5, false);
        this.impression = jceInputStream.read(cache_impression, 6, false);
    }

    @Override
    public void writeTo(final JceOutputStream jceOutputStream) {
        // The two required fields are written without null checks.
        jceOutputStream.write(this.title, 0);
        jceOutputStream.write(this.subtitle, 1);
        if (this.shape != null) {
            jceOutputStream.write(this.shape, 2);
        }
        // Style sits between optional objects but, as an int, it is always written, even when 0.
        jceOutputStream.write(this.style, 3);
        // Optional strings and objects that are null are skipped.
        if (this.text != null) {
            jceOutputStream.write(this.text, 4);
        }
        if (this.action != null) {
            jceOutputStream.write(this.action, 5);
        }
        if (this.impression != null) {
            jceOutputStream.write(this.impression, 6);
        }
    }
}
