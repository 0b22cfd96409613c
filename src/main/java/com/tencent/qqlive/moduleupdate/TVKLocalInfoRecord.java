/*
 * Serializable record holding a key, an int type, a hash, a directory path, a suffix, size and
 * offset counters, a completion flag and a map of TVKLocalFileInfo entries keyed by string. Ints
 * start at -1, strings at "" and the flag at false, so a new record reads as unfilled until its
 * setters run.
 */
package com.tencent.qqlive.moduleupdate;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TVKLocalInfoRecord implements Serializable {
    /**
     * Fixed so that stored serialized records stay readable after compatible class changes.
     */
    private static final long serialVersionUID = 5884357669808215785L;
    private String key = "";
    private int type = -1;
    private String hash = "";
    private String dirPath = "";
    private boolean complete = false;
    private String suffix = "";
    private int totalSize = -1;
    private int offset = -1;
    /**
     * Starts as an empty map, but setFiles can replace it.
     */
    private Map<String, TVKLocalFileInfo> files = new HashMap<>();

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public String getDirPath() {
        return dirPath;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public boolean isComplete() {
        return complete;
    }

    /**
     * Returns the live map, so changes made through it change this record.
     */
    public Map<String, TVKLocalFileInfo> getFiles() {
        return files;
    }

    /**
     * Stores the given map itself, without copying it; passing null makes getFiles return null.
     */
    public void setFiles(Map<String, TVKLocalFileInfo> files) {
        this.files = files;
    }
}
