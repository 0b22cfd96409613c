/*
 * Holds an app id with the comm id and sequence it was linked to, and converts it to and from text
 * of the form appDevId|commDevId|commDevIdSeq. The MediaStore layer serializes it for writing and
 * rebuilds it with fromString when reading; equals and hashCode cover all three fields so the
 * layer can tell whether a stored record is current.
 */
package com.tencent.qqlivetv.base.tvid.tvdevid;

import android.text.TextUtils;

/**
 * appDevId记录
 */
public class AppDevId {
    String commDevId;
    String commDevIdSeq;
    String appDevId;

    /**
     * appDevId stays null here, so serialize on a fresh instance yields null followed by two
     * separators.
     */
    public AppDevId(){
        commDevId = "";
        commDevIdSeq = "";
    }

    /**
     * 从|分割的字符串中构造出AppDevId
     */
    static AppDevId fromString(String str){
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        // split drops trailing empty parts: a|b|c gives three parts, but a|| gives one, leaving
        // commDevId and commDevIdSeq as the constructor's empty strings; text made only of
        // separators gives zero parts and hence null.
        String[] data = str.split("\\|");
        if (data.length <= 0) {
            return null;
        }

        AppDevId appDevIdRecord = new AppDevId();

        appDevIdRecord.appDevId = data[0];
        if (data.length > 1) {
            appDevIdRecord.commDevId = data[1];
        }
        if (data.length > 2) {
            appDevIdRecord.commDevIdSeq = data[2];
        }
        return appDevIdRecord;
    }

    /**
     * 序列化成|分割符的字符串
     */
    String serialize(){
        return appDevId + "|" + commDevId + "|" + commDevIdSeq;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof AppDevId)) {
            return false;
        }
        AppDevId another = (AppDevId) obj;
        return TextUtils.equals(appDevId, another.appDevId) && TextUtils.equals(commDevId, another.commDevId) && TextUtils.equals(commDevIdSeq, another.commDevIdSeq);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, with null counting as 0, so equal records hash
        // alike.
        int hashCode = appDevId    != null ? appDevId   .hashCode() : 0;
        hashCode      = hashCode * 31 + (commDevId    != null ? commDevId   .hashCode() : 0);
        hashCode      = hashCode * 31 + (commDevIdSeq != null ? commDevIdSeq.hashCode() : 0);
        return hashCode;
    }

    @Override
    public String toString(){
        return String.format( "appDevId=%s, comm_devid=%s, comm_devid_seq=%s",appDevId,commDevId,commDevIdSeq);
    }
}
