/*
 * Response struct for a feed list, with a required error code at tag 0 followed by an optional
 * message, paging, two string maps, lists of TemplateItem and TextInfo, and a string list at tags
 * 1 to 7. Static templates, filled once in the static block, show the stream what each container
 * holds. readFrom and writeTo walk the tags in the same ascending order.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class FeedListResponse extends JceStruct
{

    static Paging pagingTemplate = new Paging();
    static Map<String, String> mapTemplate = new HashMap<String, String>();
    /**
     * These four are assigned in the static block rather than here, and mapTemplate, although
     * built above, also receives its entry there.
     */
    static ArrayList<TemplateItem> itemTemplates;
    static ArrayList<TextInfo> textTemplates;
    static Map<String, String> stringMapTemplate;
    static ArrayList<String> stringListTemplate;

    public FeedListResponse()
    {
        errorCode = 0;
        errorMsg = "";
        paging = null;
        extras = null;
        items = null;
        texts = null;
        options = null;
        tags = null;
    }

    public int errorCode;
    public String errorMsg;
    public Paging paging;
    public Map<String, String> extras;
    public ArrayList<TemplateItem> items;
    public ArrayList<TextInfo> texts;
    public Map<String, String> options;
    public ArrayList<String> tags;

    static
    {
        // Each template gets one sample entry or element so the decoder can learn its key, value
        // or element type. For example, the single "" in stringListTemplate marks tag 7 as a list
        // of strings.
        mapTemplate.put("", "");
        itemTemplates = new ArrayList<TemplateItem>();
        TemplateItem item = new TemplateItem();
        itemTemplates.add(item);
        textTemplates = new ArrayList<TextInfo>();
        TextInfo textInfo = new TextInfo();
        textTemplates.add(textInfo);
        stringMapTemplate = new HashMap<String, String>();
        stringMapTemplate.put("", "");

        stringListTemplate = new ArrayList<String>();
        stringListTemplate.add("");
    }

    @Override
    public void readFrom(JceInputStream jceinputstream)
    {
        // Only errorCode is required, and the object fields start as null in the constructor, so
        // check them before use.
        errorCode = jceinputstream.read(errorCode, 0, true);
        errorMsg = jceinputstream.readString(1, false);
        paging = jceinputstream.read(pagingTemplate, 2, false);
        extras = jceinputstream.read(mapTemplate, 3, false);
        items = jceinputstream.read(itemTemplates, 4, false);
        texts = jceinputstream.read(textTemplates, 5, false);
        options = jceinputstream.read(stringMapTemplate, 6, false);
        tags = jceinputstream.read(stringListTemplate, 7, false);
    }

    @Override
    public void writeTo(JceOutputStream jceoutputstream)
    {
        // Optional fields are skipped when null, so decoding the output finds those tags absent.
        jceoutputstream.write(errorCode, 0);
        if (errorMsg != null) {
            jceoutputstream.write(errorMsg, 1);
        }
        if (paging != null) {
            jceoutputstream.write(paging, 2);
        }
        if (extras != null) {
            jceoutputstream.write(extras, 3);
        }
        if (items != null) {
            jceoutputstream.write(items, 4);
        }
        if (texts != null) {
            jceoutputstream.write(texts, 5);
        }
        if (options != null) {
            jceoutputstream.write(options, 6);
        }
        if (tags != null) {
            jceoutputstream.write(tags, 7);
        }
    }
}
