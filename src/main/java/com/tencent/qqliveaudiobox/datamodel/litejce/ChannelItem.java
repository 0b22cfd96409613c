/*
 * Describes one channel entry: an id, a title, an icon URL and icon position, two int settings and
 * a String-to-String feed data key map, encoded as JCE tags 0 to 6. id and title are both written
 * without a null check and both read as required. The other strings and the map are skipped when
 * null and are optional on read.
 */
package com.tencent.qqliveaudiobox.datamodel.litejce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

public final class ChannelItem extends JceStruct {

    /**
     * This is the sample for tag 6; its single empty-string entry tells readFrom the map's key and
     * value types.
     */
    static Map<String, String> cache_feedDataKeyMap = new HashMap<>();
    public String id = "";
    public String title = "";
    public String iconUrl = "";
    public String iconPosition = "";
    public int business = 0;
    public int searchType = 0;
    public Map<String, String> feedDataKeyMap = null;

    static {
        cache_feedDataKeyMap.put("", "");
    }

    public ChannelItem() {
    }

    public ChannelItem(String id, String title, String iconUrl, String iconPosition, int business, int searchType, Map<String, String> feedDataKeyMap) {
        this.id = id;
        this.title = title;
        this.iconUrl = iconUrl;
        this.iconPosition = iconPosition;
        this.business = business;
        this.searchType = searchType;
        this.feedDataKeyMap = feedDataKeyMap;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.id, 0);
        jceOutputStream.write(this.title, 1);
        if (this.iconUrl != null) {
            jceOutputStream.write(this.iconUrl, 2);
        }
        if (this.iconPosition != null) {
            jceOutputStream.write(this.iconPosition, 3);
        }
        // business and searchType are primitives, so they are always written. readFrom
        // nevertheless treats them as optional and keeps their current values, 0 by default, when
        // they are absent.
        jceOutputStream.write(this.business, 4);
        jceOutputStream.write(this.searchType, 5);
        if (this.feedDataKeyMap != null) {
            jceOutputStream.write(this.feedDataKeyMap, 6);
        }
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.id = jceInputStream.readString(0, true);
        this.title = jceInputStream.readString(1, true);
        this.iconUrl = jceInputStream.readString(2, false);
        this.iconPosition = jceInputStream.readString(3, false);
        this.business = jceInputStream.read(this.business, 4, false);
        this.searchType = jceInputStream.read(this.searchType, 5, false);
        this.feedDataKeyMap = (Map) jceInputStream.read(cache_feedDataKeyMap, 6, false);
    }
}
