/*
 * Holds the fields of a feed-list request and converts them to and from the JCE tagged binary
 * format. writeTo emits each field under a fixed tag from 0 to 8, and readFrom reads the same tags
 * back in the same order. The static cache_ objects are sample values handed to the reader so it
 * knows what to build for the map, list and struct fields, and every instance shares them. Only
 * channelId is required on the wire; every other tag may be absent.
 */
package com.tencent.qqliveaudiobox.datamodel.litejce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.qqlive.modules.jce.RefreshInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class AudioBoxFeedListRequest extends JceStruct {

    /**
     * These are samples for readFrom only. Each collection holds one empty-string entry that shows
     * the reader the key, value or element type to decode, and the RefreshInfo instance does the
     * same for tag 5.
     */
    static Map<String, String> cache_businessContextMap;
    static RefreshInfo cache_refreshInfo;
    static Map<String, String> cache_dataKeyMap;
    static ArrayList<String> cache_adContextList;
    static Map<String, String> cache_clientContextMap;
    public String channelId;
    public String scene;
    public String refreshContext;
    public String pageContext;
    public Map<String, String> businessContextMap;
    public RefreshInfo refreshInfo;
    public Map<String, String> dataKeyMap;
    public ArrayList<String> adContextList;
    public Map<String, String> clientContextMap;

    static {
        cache_businessContextMap = new HashMap<>();
        cache_businessContextMap.put("", "");
        cache_refreshInfo = new RefreshInfo();
        cache_dataKeyMap = new HashMap<>();
        cache_dataKeyMap.put("", "");
        cache_adContextList = new ArrayList<>();
        cache_adContextList.add("");
        cache_clientContextMap = new HashMap<>();
        cache_clientContextMap.put("", "");
    }

    /**
     * Strings start empty while the collections and refreshInfo start null, so a fresh request
     * writes tags 0 to 3 and omits tags 4 to 8.
     */
    public AudioBoxFeedListRequest() {
        this.channelId = "";
        this.scene = "";
        this.refreshContext = "";
        this.pageContext = "";
        this.businessContextMap = null;
        this.refreshInfo = null;
        this.dataKeyMap = null;
        this.adContextList = null;
        this.clientContextMap = null;
    }

    /**
     * The arguments overwrite the defaults set just above, so any null passed in stays null and
     * writeTo then leaves that tag out. channelId is the one argument writeTo does not check for
     * null.
     */
    public AudioBoxFeedListRequest(String channelId, String scene, String refreshContext, String pageContext, Map<String, String> businessContextMap, RefreshInfo refreshInfo, Map<String, String> dataKeyMap, ArrayList<String> adContextList, Map<String, String> clientContextMap) {
        this.channelId = "";
        this.scene = "";
        this.refreshContext = "";
        this.pageContext = "";
        this.businessContextMap = null;
        this.refreshInfo = null;
        this.dataKeyMap = null;
        this.adContextList = null;
        this.clientContextMap = null;
        this.channelId = channelId;
        this.scene = scene;
        this.refreshContext = refreshContext;
        this.pageContext = pageContext;
        this.businessContextMap = businessContextMap;
        this.refreshInfo = refreshInfo;
        this.dataKeyMap = dataKeyMap;
        this.adContextList = adContextList;
        this.clientContextMap = clientContextMap;
    }

    /**
     * Each field is written with the same tag that readFrom uses, so renumbering or reusing a tag
     * breaks decoding by the other side. Null optional fields are skipped rather than written.
     */
    public void writeTo(JceOutputStream jceOutputStream) {
        // channelId is written without a null check, which matches the required read of tag 0 in
        // readFrom.
        jceOutputStream.write(this.channelId, 0);
        if (this.scene != null) {
            jceOutputStream.write(this.scene, 1);
        }
        if (this.refreshContext != null) {
            jceOutputStream.write(this.refreshContext, 2);
        }
        if (this.pageContext != null) {
            jceOutputStream.write(this.pageContext, 3);
        }
        if (this.businessContextMap != null) {
            jceOutputStream.write(this.businessContextMap, 4);
        }
        if (this.refreshInfo != null) {
            jceOutputStream.write(this.refreshInfo, 5);
        }
        if (this.dataKeyMap != null) {
            jceOutputStream.write(this.dataKeyMap, 6);
        }
        if (this.adContextList != null) {
            jceOutputStream.write(this.adContextList, 7);
        }
        if (this.clientContextMap != null) {
            jceOutputStream.write(this.clientContextMap, 8);
        }
    }

    /**
     * Tag 0 is read with the required flag, so decoding fails when channelId is missing. Tags 1 to
     * 8 are optional, and each collection field is decoded using the element types of its cache_
     * sample.
     */
    public void readFrom(JceInputStream jceInputStream) {
        this.channelId = jceInputStream.readString(0, true);
        this.scene = jceInputStream.readString(1, false);
        this.refreshContext = jceInputStream.readString(2, false);
        this.pageContext = jceInputStream.readString(3, false);
        this.businessContextMap = (Map) jceInputStream.read(cache_businessContextMap, 4, false);
        this.refreshInfo = jceInputStream.read(cache_refreshInfo, 5, false);
        this.dataKeyMap = (Map) jceInputStream.read(cache_dataKeyMap, 6, false);
        this.adContextList = (ArrayList) jceInputStream.read(cache_adContextList, 7, false);
        this.clientContextMap = (Map) jceInputStream.read(cache_clientContextMap, 8, false);
    }
}
