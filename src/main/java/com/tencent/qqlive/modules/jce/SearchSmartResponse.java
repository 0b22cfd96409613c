/*
 * Decodes and encodes a search reply as JCE tagged fields: tag 0 is a mandatory result code, and
 * tags 1 and 2 are an optional message and an optional TemplateItem list.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class SearchSmartResponse extends JceStruct {
    static ArrayList<TemplateItem> defaultTemplates = new ArrayList<>();

    static {
        // The single sample element gives the reader the list's element type, which erasure hides
        // in an empty list.
        TemplateItem item = new TemplateItem();
        defaultTemplates.add(item);
    }

    public int result = 0;
    public String message = "";
    /**
     * 返回的模板数据
     */
    public ArrayList<TemplateItem> templates = null;

    public SearchSmartResponse() {
    }

    @Override
    public void readFrom(JceInputStream stream) {
        result = stream.read(result, 0, true);
        message = stream.readString(1, false);
        templates = stream.read(defaultTemplates, 2, false);
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        stream.write(result, 0);
        // Optional fields are skipped when null, so their tags are absent from the output.
        if (message != null) {
            stream.write(message, 1);
        }
        if (templates != null) {
            stream.write(templates, 2);
        }
    }
}
