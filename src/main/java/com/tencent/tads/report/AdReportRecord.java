/*
 * Holds one ad report entry as strings, folds several entries into one by joining each field with
 * commas, and writes the result out as JSON. A record can be built from an order, from an empty
 * item, or from raw ids, and the int error code and request type are turned into strings on the
 * way in. compareRecords orders records by load id, then request id, oid, channel, seq and error
 * code, so a sort groups records that share a load id and request id.
 */
package com.tencent.tads.report;

import com.tencent.tads.data.TadEmptyItem;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.utility.TadUtil;

import org.json.JSONObject;

/**
 * 广告合并用AdRecord
 * AdRecord的整合
 */

public class AdReportRecord implements Comparable {

    public String oid, cid, channel, errorCode, adType;
    /**
     * These default to "1", so a record built from raw ids still has an index and seq. The order
     * and item constructors overwrite both.
     */
    public String index = "1", seq = "1";
    public String loadId, requestId;

    public AdReportRecord(String adType, String channel) {
        this.adType = adType;
        this.channel = channel;
    }

    public AdReportRecord(int reqType, String channel, String oid, String cid,
                          String loadId, String requestId, int errorCode) {
        this.channel = channel;
        this.oid = oid;
        this.cid = cid;
        this.loadId = loadId;
        this.requestId = requestId;
        this.errorCode = String.valueOf(errorCode);
        adType = TadUtil.getAdTypeStrByID(reqType);
    }

    /**
     * With a null item, every field except errorCode and the "1" defaults stays null. cid is set
     * to an empty string rather than taken from the item.
     */
    public AdReportRecord(TadEmptyItem item, int errorCode) {
        if (item != null) {
            channel = item.channel;
            oid = item.oid;
            cid = "";
            loadId = item.loadId;
            requestId = item.requestId;
            seq = String.valueOf(item.seq);
            index = String.valueOf(item.index);
            adType = TadUtil.getAdTypeStrByID(item.loid);
        }

        this.errorCode = String.valueOf(errorCode);
    }

    /**
     * With a null order, every field except errorCode and the "1" defaults stays null.
     */
    public AdReportRecord(TadOrder order, int errorCode) {
        if (order != null) {
            channel = order.channel;
            oid = order.oid;
            cid = order.cid;
            loadId = order.loadId;
            requestId = order.requestId;
            seq = String.valueOf(order.seq);
            this.index = String.valueOf(order.index);
            adType = TadUtil.getAdTypeStrByID(order.loid);
        }

        this.errorCode = String.valueOf(errorCode);
    }

    /**
     * Appends each field of record after a comma and changes this record in place. For example,
     * merging {oid "a", seq "1"} with {oid "b", seq "2"} leaves oid "a,b" and seq "1,2". loadId
     * and requestId keep this record's values and are not joined. A null field on either side is
     * joined as the text "null", which keeps the positions lined up across fields.
     */
    public void merge(AdReportRecord record) {
        if (record == null) {
            return;
        }

        oid = oid + "," + record.oid;
        channel = channel + "," + record.channel;
        cid = cid + "," + record.cid;
        errorCode = errorCode + "," + record.errorCode;
        adType = adType + "," + record.adType;
        index = index + "," + record.index;
        seq = seq + "," + record.seq;
    }

    /**
     * The first field that differs decides the order. A null record sorts before this one, and a
     * null field on this side sorts this record first. Strings compare character by character, so
     * seq "10" sorts before "2".
     */
    public int compareRecords(AdReportRecord another) {
        if (another == null) {
            return 1;
        }

        if (this.loadId == null) {
            return -1;
        }

        if (another.loadId == null) {
            return 1;
        }

        int ret = this.loadId.compareTo(another.loadId);
        if (ret != 0) {
            return ret;
        }

        if (this.requestId == null) {
            return -1;
        }

        if (another.requestId == null) {
            return 1;
        }

        ret = this.requestId.compareTo(another.requestId);
        if (ret != 0) {
            return ret;
        }

        ret = this.oid.compareTo(another.oid);
        if (ret != 0) {
            return ret;
        }

        if (this.channel == null) {
            return -1;
        }

        if (another.channel == null) {
            return 1;
        }

        ret = this.channel.compareTo(another.channel);
        if (ret != 0) {
            return ret;
        }

        if (this.seq == null) {
            return -1;
        }

        if (another.seq == null) {
            return 1;
        }

        ret = this.seq.compareTo(another.seq);
        if (ret != 0) {
            return ret;
        }

        if (this.errorCode == null) {
            return -1;
        }

        if (another.errorCode == null) {
            return 1;
        }

        ret = this.errorCode.compareTo(another.errorCode);

        return ret;
    }

    /**
     * The raw Comparable signature accepts any object, and anything other than an AdReportRecord
     * makes the cast throw ClassCastException.
     */
    @Override
    public int compareTo(Object object) {
        AdReportRecord another = (AdReportRecord) object;
        return compareRecords(another);
    }

    @Override
    public String toString() {
        // The text leaves out index and seq and ends with a trailing comma.
        return oid + "," + cid + "," + loadId + "," + requestId + "," + channel + "," + adType + "," + errorCode
                + ",";
    }

    /**
     * @return the adType
     */
    public String getAdType() {
        return adType;
    }

    /**
     * A null field is left out, because org.json put with a null value removes the key. Any
     * failure returns null instead of a partly built object.
     */
    public JSONObject toJson() {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("adtype", adType);
            jsonObj.put("ch", channel);
            jsonObj.put("oid", oid);
            jsonObj.put("cid", cid);
            jsonObj.put("lid", loadId);
            jsonObj.put("rid", requestId);
            jsonObj.put("index", index);
            jsonObj.put("seq", seq);
            jsonObj.put("ec", errorCode);

            return jsonObj;
        } catch (Throwable e) {

        }

        return null;
    }

}
