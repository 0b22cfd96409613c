/*
 * Pairs a comm id with its sequence and converts it to and from text of the form
 * commDevid|commDevIdSeq, with equals and hashCode over both fields so a stored value can be
 * compared with a new one.
 */
package com.tencent.qqlivetv.base.tvid.tvdevid;

import android.text.TextUtils;

/**
 * commDevId记录
 */
public class CommDevId {
    String commDevid;
    String commDevIdSeq;

    /**
     * Both fields start as empty strings, so a fresh instance serializes to a lone separator.
     */
    public CommDevId(){
        commDevid = "";
        commDevIdSeq = "";
    }

    /**
     * 从|分割的字符串中构造出CommDevId
     */
    static CommDevId fromString(String str){
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        // split drops trailing empty parts: x| gives just x with an empty sequence, |s gives an
        // empty commDevid and sequence s, and a lone separator gives no parts and hence null.
        String[] data = str.split("\\|");
        if (data.length <= 0) {
            return null;
        }

        CommDevId pair = new CommDevId();
        pair.commDevid = data[0];
        if (data.length > 1) {
            pair.commDevIdSeq = data[1];
        }
        return pair;
    }

    /**
     * 序列化成|分割符的字符串
     */
    String serialize(){
        return commDevid + "|" + commDevIdSeq;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof CommDevId)) {
            return false;
        }
        CommDevId another = (CommDevId) obj;
        return TextUtils.equals(commDevid, another.commDevid) && TextUtils.equals(commDevIdSeq, another.commDevIdSeq);
    }

    @Override
    public int hashCode() {
        // Built from the same two fields equals compares, with null counting as 0, so equal
        // records hash alike.
        int hashCode = commDevid    != null ? commDevid   .hashCode() : 0;
        hashCode      = hashCode * 31 + (commDevIdSeq != null ? commDevIdSeq.hashCode() : 0);
        return hashCode;
    }

    @Override
    public String toString(){
        return "CommDevId{" +
                "comm_devid='" + commDevid + '\'' +
                ", comm_devid_seq='" + commDevIdSeq + '\'' +
                '}';
    }
}
