/*
 * Holds a record's storage id, path, global id, extra text and state, fixed at construction; only
 * the first three have getters, and the short constructor sets extra to empty and state to -1.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.offlinedb;

public class RecordKey {
    private String storageId;
    private String globalId;
    private String path;
    private int state;
    private String extra;
    public RecordKey(String storageId, String path, String globalId){
        this(storageId, path, globalId, "", -1);
    }

    public String getStorageId() {
        return storageId;
    }

    public String getGlobalId() {
        return globalId;
    }

    public String getPath() {
        return path;
    }

    public RecordKey(String _storageId, String _path, String _globalId, String _extra, int _state){
        storageId=_storageId;
        path=_path;
        globalId=_globalId;
        extra=_extra;
        state=_state;
    }
}
