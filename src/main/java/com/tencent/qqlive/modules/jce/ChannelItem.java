/*
 * Encodes a named channel entry as JCE tags 0–6: display strings, two ordering ints and a
 * free-form string map. Name and value are required.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

public final class ChannelItem extends JceStruct {
    /**
     * Map prototype for tag 6; the single empty-key entry added in the static block gives the
     * decoder its String key and value types.
     */
    static Map<String, String> cache_extras = new HashMap<>();
    public String name = "";
    public String value = "";
    public String icon = "";
    public String label = "";
    public int sortOrder = 0;
    public int showType = 0;
    public Map<String, String> extras = null;

    static {
        cache_extras.put("", "");
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.name = jceInputStream.readString(0, true);
        this.value = jceInputStream.readString(1, true);
        this.icon = jceInputStream.readString(2, false);
        this.label = jceInputStream.readString(3, false);
        this.sortOrder = jceInputStream.read(this.sortOrder, 4, false);
        this.showType = jceInputStream.read(this.showType, 5, false);
        // The raw cast accepts the library's untyped return; the element types come from the
        // prototype's String entry.
        this.extras = (Map) jceInputStream.read(cache_extras, 6, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // name and value are written unchecked and must be non-null; icon, label and extras are
        // omitted when null.
        jceOutputStream.write(this.name, 0);
        jceOutputStream.write(this.value, 1);
        String icon = this.icon;
        if (icon != null) {
            jceOutputStream.write(icon, 2);
        }
        String label = this.label;
        if (label != null) {
            jceOutputStream.write(label, 3);
        }
        jceOutputStream.write(this.sortOrder, 4);
        jceOutputStream.write(this.showType, 5);
        Map<String, String> extras = this.extras;
        if (extras != null) {
            jceOutputStream.write(extras, 6);
        }
    }
}
