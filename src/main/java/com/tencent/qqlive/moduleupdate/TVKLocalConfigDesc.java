/*
 * Holds a serializable set of string properties (name, version, url, md5, path) together with a
 * map of TVKLocalInfoRecord objects keyed by string. Every string starts empty, and the map starts
 * empty.
 */
package com.tencent.qqlive.moduleupdate;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TVKLocalConfigDesc implements Serializable {
    /**
     * Fixed so that serialized copies still load after compatible changes to the class.
     */
    private static final long serialVersionUID = -4181054232097245845L;
    /**
     * Strings default to "" so getters return non-null values until a setter is given null.
     */
    private String name = "";
    private String version = "";
    private String url = "";
    private String md5 = "";
    private String path = "";
    private Map<String, TVKLocalInfoRecord> recordMap = new HashMap<>();

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public String getName() {
        return name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMd5() {
        return md5;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the field itself, and the map has no setter, so callers add or remove records
     * directly in this object's map.
     */
    public Map<String, TVKLocalInfoRecord> getRecordMap() {
        return recordMap;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

}
