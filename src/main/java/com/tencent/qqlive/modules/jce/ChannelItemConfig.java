/*
 * Holds presentation settings for one channel item and moves them through JCE tags 0–11, each of
 * them optional on read. writeTo leaves out each null reference so its tag is absent, while
 * minVersion and priority are written every time. The static map and TabBarItemsConfig prototypes
 * are shared by all instances and guide how tags 9 and 10 are decoded.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

public final class ChannelItemConfig extends JceStruct {
    static Map<String, String> cache_extras = new HashMap<>();
    static TabBarItemsConfig cache_tabBarItems;
    public String name = "";
    public String url = "";
    public String icon = "";
    public String color = "";
    public String background = "";
    public String subtitle = "";
    /**
     * minVersion and priority start at 1. Their reads pass the current value as fallback, so an
     * absent tag 6 or 7 leaves them at 1 rather than 0.
     */
    public int minVersion = 1;
    public int priority = 1;
    public String scheme = "";
    public Map<String, String> extras = null;
    public TabBarItemsConfig tabBarItems = null;
    public String remark = "";

    static {
        // One empty-key entry lets the decoder see the map's String key and value types.
        cache_extras.put("", "");
        cache_tabBarItems = new TabBarItemsConfig();
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Because no field is required, an empty stream decodes without error. The strings then
        // hold whatever readString gives for a missing tag rather than their "" initializers.
        this.name = jceInputStream.readString(0, false);
        this.url = jceInputStream.readString(1, false);
        this.icon = jceInputStream.readString(2, false);
        this.color = jceInputStream.readString(3, false);
        this.background = jceInputStream.readString(4, false);
        this.subtitle = jceInputStream.readString(5, false);
        this.minVersion = jceInputStream.read(this.minVersion, 6, false);
        this.priority = jceInputStream.read(this.priority, 7, false);
        this.scheme = jceInputStream.readString(8, false);
        this.extras = (Map) jceInputStream.read(cache_extras, 9, false);
        this.tabBarItems = jceInputStream.read(cache_tabBarItems, 10, false);
        this.remark = jceInputStream.readString(11, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // Each reference field is checked so that an unset value leaves its tag out of the output,
        // and a field decoded as absent is written back as absent.
        String name = this.name;
        if (name != null) {
            jceOutputStream.write(name, 0);
        }
        String url = this.url;
        if (url != null) {
            jceOutputStream.write(url, 1);
        }
        String icon = this.icon;
        if (icon != null) {
            jceOutputStream.write(icon, 2);
        }
        String color = this.color;
        if (color != null) {
            jceOutputStream.write(color, 3);
        }
        String background = this.background;
        if (background != null) {
            jceOutputStream.write(background, 4);
        }
        String subtitle = this.subtitle;
        if (subtitle != null) {
            jceOutputStream.write(subtitle, 5);
        }
        jceOutputStream.write(this.minVersion, 6);
        jceOutputStream.write(this.priority, 7);
        String scheme = this.scheme;
        if (scheme != null) {
            jceOutputStream.write(scheme, 8);
        }
        Map<String, String> extras = this.extras;
        if (extras != null) {
            jceOutputStream.write(extras, 9);
        }
        TabBarItemsConfig tabBarItems = this.tabBarItems;
        if (tabBarItems != null) {
            jceOutputStream.write(tabBarItems, 10);
        }
        String remark = this.remark;
        if (remark != null) {
            jceOutputStream.write(remark, 11);
        }
    }
}
