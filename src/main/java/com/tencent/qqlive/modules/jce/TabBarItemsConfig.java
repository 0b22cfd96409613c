/*
 * Groups tab definitions under a version string and a config name, with the tabs held in a
 * string-keyed map at tag 2. All three tags are optional on read and are skipped on write when
 * null.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

/**
 * 底部导航栏所有 Tab 配置
 */
public final class TabBarItemsConfig extends JceStruct {

    /**
     * One-entry map whose empty key and default TabBarItem value give the reader the key and value
     * types for decoding tag 2.
     */
    static Map<String, TabBarItem> defaultItemMap;

    static {
        defaultItemMap = new HashMap<>();
        TabBarItem item = new TabBarItem();
        defaultItemMap.put("", item);
    }

    /**
     * 配置版本号
     */
    public String version = "";

    /**
     * 配置名称
     */
    public String configName = "";

    /**
     * Tab 列表
     */
    public Map<String, TabBarItem> items = null;

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.version = jceInputStream.readString(0, false);
        this.configName = jceInputStream.readString(1, false);
        // The same static map serves every instance as the decoding prototype, and each map value
        // is a TabBarItem with its five optional string tags.
        this.items = jceInputStream.read(defaultItemMap, 2, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        if (this.version != null) {
            jceOutputStream.write(this.version, 0);
        }
        if (this.configName != null) {
            jceOutputStream.write(this.configName, 1);
        }
        if (this.items != null) {
            jceOutputStream.write(this.items, 2);
        }
    }
}
