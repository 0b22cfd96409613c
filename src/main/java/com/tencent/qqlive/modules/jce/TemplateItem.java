/*
 * Describes one template by id, name, type byte, priority, a raw content byte array and a
 * string-to-string extras map, exchanged as JCE tags 0 to 5. Name, priority and content are
 * required on read; id, type and extras are optional. Only id and extras are skipped on write when
 * null.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

/**
 * 模板子项，支持扩展字段
 */
public final class TemplateItem extends JceStruct {

    /**
     * Single-byte array handed to the reader for tag 4, so that tag is decoded as a byte array.
     */
    static byte[] defaultData = {0};

    /**
     * One-entry map of empty strings that gives the reader String key and value types for tag 5.
     */
    static Map<String, String> defaultExtras;

    static {
        defaultExtras = new HashMap<>();
        defaultExtras.put("", "");
    }

    /**
     * 模板ID
     */
    public String templateId = "";

    /**
     * 模板名
     */
    public String templateName = "";

    /**
     * 模板类型
     */
    public byte type = 0;

    /**
     * 优先级
     */
    public int priority = 0;

    /**
     * 模板内容
     */
    public byte[] content = null;

    /**
     * 预留扩展字段
     */
    public Map<String, String> extras = null;

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.templateId = jceInputStream.readString(0, false);
        this.templateName = jceInputStream.readString(1, true);
        this.type = jceInputStream.read(this.type, 2, false);
        this.priority = jceInputStream.read(this.priority, 3, true);
        // content is required, so a stream lacking tag 4 fails to decode, even when tags 1 and 3
        // are present.
        this.content = jceInputStream.read(defaultData, 4, true);
        this.extras = jceInputStream.read(defaultExtras, 5, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        if (this.templateId != null) {
            jceOutputStream.write(this.templateId, 0);
        }
        jceOutputStream.write(this.templateName, 1);
        jceOutputStream.write(this.type, 2);
        jceOutputStream.write(this.priority, 3);
        // content is written unconditionally even though its initial value is null, unlike extras,
        // which is guarded below.
        jceOutputStream.write(this.content, 4);
        if (this.extras != null) {
            jceOutputStream.write(this.extras, 5);
        }
    }
}
