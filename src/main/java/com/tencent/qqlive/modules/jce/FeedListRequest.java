/*
 * Request struct for a feed list, with a required feed id at tag 0 and eight optional fields at
 * tags 1 to 8 that mix strings, string maps, a string list and a RefreshInfo. Static templates
 * give the stream the type of each container. writeTo skips every optional field that is null, so
 * an unset map or list is simply absent from the output.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class FeedListRequest extends JceStruct
{

    public FeedListRequest()
    {
        feedId = "";
        pageContext = "";
        sessionId = "";
        sourceId = "";
        params = null;
        refresh = null;
        extras = null;
        tags = null;
        options = null;
    }

    public String feedId;
    public String pageContext;
    public String sessionId;
    public String sourceId;
    public Map<String, String> params;
    public RefreshInfo refresh;
    public Map<String, String> extras;
    public ArrayList<String> tags;
    public Map<String, String> options;


    /**
     * Each map template holds one "" to "" entry and the list holds one "", only to show the
     * decoder the key, value and element types. The three maps are separate objects but carry the
     * same types.
     */
    static Map<String, String> stringMapTemplate = new HashMap<String, String>();
    static RefreshInfo refreshTemplate;
    static Map<String, String> extrasTemplate = new HashMap<String, String>();
    static ArrayList<String> stringListTemplate = new ArrayList<String>();
    static Map<String, String> headersTemplate = new HashMap<String, String>();

    static
    {
        stringMapTemplate.put("", "");
        // refreshTemplate has no initializer and is assigned here in the static block, which runs
        // before any instance can call readFrom.
        refreshTemplate = new RefreshInfo();
        extrasTemplate.put("", "");
        stringListTemplate.add("");
        headersTemplate.put("", "");
    }

    @Override
    public void readFrom(JceInputStream jceinputstream)
    {
        // Fields are read in ascending tag order from 0 to 8, mirroring writeTo. The object fields
        // start as null in the constructor and their tags are optional, so check them before use.
        feedId = jceinputstream.readString(0, true);
        pageContext = jceinputstream.readString(1, false);
        sessionId = jceinputstream.readString(2, false);
        sourceId = jceinputstream.readString(3, false);
        params = jceinputstream.read(stringMapTemplate, 4, false);
        refresh = jceinputstream.read(refreshTemplate, 5, false);
        extras = jceinputstream.read(extrasTemplate, 6, false);
        tags = jceinputstream.read(stringListTemplate, 7, false);
        options = jceinputstream.read(headersTemplate, 8, false);
    }

    @Override
    public void writeTo(JceOutputStream jceoutputstream)
    {
        // feedId is the only field written without a null check, matching its required read.
        jceoutputstream.write(feedId, 0);
        if (pageContext != null) {
            jceoutputstream.write(pageContext, 1);
        }
        if (sessionId != null) {
            jceoutputstream.write(sessionId, 2);
        }
        if (sourceId != null) {
            jceoutputstream.write(sourceId, 3);
        }
        if (params != null) {
            jceoutputstream.write(params, 4);
        }
        if (refresh != null) {
            jceoutputstream.write(refresh, 5);
        }
        if (extras != null) {
            jceoutputstream.write(extras, 6);
        }
        if (tags != null) {
            jceoutputstream.write(tags, 7);
        }
        if (options != null) {
            jceoutputstream.write(options, 8);
        }
    }
}
