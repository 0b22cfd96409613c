/*
 * Pairs a cached CGI entity with the wall-clock millisecond time it was created, which the caches
 * use to judge its age.
 */
package com.tencent.qqlive.tvkplayer.vinfo.vod;

class CacheEntry {

    private final TVKCgiCacheEntity entity;
    private final long createTime;



    public CacheEntry(TVKCgiCacheEntity entity) {
        this.entity = entity;
        createTime = System.currentTimeMillis();
    }

    public TVKCgiCacheEntity getEntity() {
        return entity;
    }

    public long getCreateTime() {
        return createTime;
    }
}
