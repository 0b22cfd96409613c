/*
 * Decodes and encodes the reply to a secondary feed list request. A mandatory return code is at
 * tag 0, followed by an optional error message, Paging, string map and TemplateItem list at tags 1
 * to 4. Nested structs and containers are read through the static samples declared below, and
 * writeTo leaves out any optional field that is null.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class SecondaryFeedListResponse extends JceStruct {
    /**
     * These samples are passed to read. Each container sample needs one element or entry so its
     * element types are visible at runtime.
     */
    static Paging defaultPaging = new Paging();
    static Map<String, String> defaultExtras = new HashMap<>();
    static ArrayList<TemplateItem> defaultTemplates = new ArrayList<>();

    static {
        defaultExtras.put("", "");
        TemplateItem item = new TemplateItem();
        defaultTemplates.add(item);
    }

    public int ret = 0;
    public String errorMsg = "";
    /**
     * 翻页信息
     */
    public Paging paging = null;
    public Map<String, String> extras = null;
    /**
     * 返回的模板数据
     */
    public ArrayList<TemplateItem> templates = null;

    public SecondaryFeedListResponse() {
    }

    @Override
    public void readFrom(JceInputStream stream) {
        ret = stream.read(ret, 0, true);
        errorMsg = stream.readString(1, false);
        paging = stream.read(defaultPaging, 2, false);
        extras = stream.read(defaultExtras, 3, false);
        templates = stream.read(defaultTemplates, 4, false);
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        stream.write(ret, 0);
        if (errorMsg != null) {
            stream.write(errorMsg, 1);
        }
        if (paging != null) {
            stream.write(paging, 2);
        }
        if (extras != null) {
            stream.write(extras, 3);
        }
        if (templates != null) {
            stream.write(templates, 4);
        }
    }
}
