/*
 * Describes a paged channel data query as a JCE struct. The channel id and app version are
 * required, and the remaining fields carry paging, filters, context, id lists and tracing.
 * readFrom and writeTo use identical tag numbers, 0 to 18 and then 21 and 22, so this class
 * neither reads nor writes tags 19 and 20. Numeric fields are always encoded, while strings and
 * lists are omitted when null.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class ChannelDataRequest extends JceStruct {
    /**
     * These lists hold one element each and serve only as element-type prototypes for the string
     * lists at tags 12 and 15.
     */
    static ArrayList<String> cache_channelIds;
    static ArrayList<String> cache_tagIds;
    public String channelId = "";
    public String appVersion = "";
    public String deviceId = "";
    public int pageIndex = 0;
    public int pageSize = 0;
    public String sortType = "";
    public String filterKey = "";
    public String filterValue = "";
    public String regionCode = "";
    public int scene = 0;
    public String refer = "";
    public String cookie = "";
    public ArrayList<String> channelIds = null;
    public int needTotal = 0;
    public int needTags = 0;
    public ArrayList<String> tagIds = null;
    public int loadType = 0;
    public String extraParams = "";
    public int flags = 0;
    public String traceId = "";
    public int timeout = 0;

    public ChannelDataRequest() {
    }

    public void readFrom(JceInputStream stream) {
        this.channelId = stream.readString(0, true);
        this.appVersion = stream.readString(1, true);
        this.deviceId = stream.readString(2, false);
        // Numeric reads keep the current value when their tag is missing, so pageIndex and
        // pageSize stay 0 on a new object unless the sender set them.
        this.pageIndex = stream.read(this.pageIndex, 3, false);
        this.pageSize = stream.read(this.pageSize, 4, false);
        this.sortType = stream.readString(5, false);
        this.filterKey = stream.readString(6, false);
        this.filterValue = stream.readString(7, false);
        this.regionCode = stream.readString(8, false);
        this.scene = stream.read(this.scene, 9, false);
        this.refer = stream.readString(10, false);
        this.cookie = stream.readString(11, false);
        this.channelIds = ((ArrayList) stream.read(cache_channelIds, 12, false));
        this.needTotal = stream.read(this.needTotal, 13, false);
        this.needTags = stream.read(this.needTags, 14, false);
        this.tagIds = ((ArrayList) stream.read(cache_tagIds, 15, false));
        this.loadType = stream.read(this.loadType, 16, false);
        this.extraParams = stream.readString(17, false);
        this.flags = stream.read(this.flags, 18, false);
        // traceId and timeout sit at tags 21 and 22, and changing either number would break the
        // match with writeTo below and with any peer that uses this layout.
        this.traceId = stream.readString(21, false);
        this.timeout = stream.read(this.timeout, 22, false);
    }

    public void writeTo(JceOutputStream stream) {
        // channelId and appVersion are written without a null guard, which matches their required
        // status in readFrom.
        stream.write(this.channelId, 0);
        stream.write(this.appVersion, 1);
        if (this.deviceId != null)
            stream.write(this.deviceId, 2);
        stream.write(this.pageIndex, 3);
        stream.write(this.pageSize, 4);
        if (this.sortType != null)
            stream.write(this.sortType, 5);
        if (this.filterKey != null)
            stream.write(this.filterKey, 6);
        if (this.filterValue != null)
            stream.write(this.filterValue, 7);
        if (this.regionCode != null)
            stream.write(this.regionCode, 8);
        stream.write(this.scene, 9);
        if (this.refer != null)
            stream.write(this.refer, 10);
        if (this.cookie != null)
            stream.write(this.cookie, 11);
        if (this.channelIds != null)
            stream.write(this.channelIds, 12);
        stream.write(this.needTotal, 13);
        stream.write(this.needTags, 14);
        if (this.tagIds != null)
            stream.write(this.tagIds, 15);
        stream.write(this.loadType, 16);
        if (this.extraParams != null)
            stream.write(this.extraParams, 17);
        stream.write(this.flags, 18);
        if (this.traceId != null)
            stream.write(this.traceId, 21);
        stream.write(this.timeout, 22);
    }

    static {
        cache_channelIds = new ArrayList();
        cache_channelIds.add("");
        cache_tagIds = new ArrayList();
        cache_tagIds.add("");
    }
}
