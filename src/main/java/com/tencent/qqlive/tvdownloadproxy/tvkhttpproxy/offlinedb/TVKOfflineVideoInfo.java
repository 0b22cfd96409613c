/*
 * Value holder for one offline video entry, pairing a record id and storage id with a video-info
 * XML string and two extra slots. It has no logic beyond plain getters and setters, so any value,
 * null included, is stored and returned unchanged.
 */
package com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.offlinedb;

public class TVKOfflineVideoInfo {
    private String recordId;
    private String vinfoXml;
    private String storageId;
    private String ext1;
    private int ext2;

    /**
     * Shorter form that fills the extra slots with an empty string and -1.
     */
    public TVKOfflineVideoInfo(String recordId, String vinfoXml, String storageId) {
        this(recordId, vinfoXml, storageId, "", -1);
    }

    public TVKOfflineVideoInfo(String recordId, String vinfoXml, String storageId, String ext1, int ext2) {
        this.recordId = recordId;
        this.vinfoXml = vinfoXml;
        this.storageId = storageId;
        this.ext1 = ext1;
        this.ext2 = ext2;
    }

    public String getExt1() {
        return ext1;
    }

    public int getExt2() {
        return ext2;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getStorageId() {
        return storageId;
    }

    public String getVinfoXml() {
        return vinfoXml;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public void setExt2(int ext2) {
        this.ext2 = ext2;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setStorageId(String storageId) {
        this.storageId = storageId;
    }

    public void setVinfoXml(String vinfoXml) {
        this.vinfoXml = vinfoXml;
    }
}
