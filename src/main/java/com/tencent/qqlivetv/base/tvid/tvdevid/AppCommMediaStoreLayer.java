/*
 * Stores a CommDevId as pipe-separated text in a MediaStore entry found by display name, MIME type
 * and relative path taken from TvDevIdUtils. load queries MediaStore once and then answers from an
 * in-memory cache. save writes only when the record differs from what load returns and no matching
 * entry exists yet. Both directions stop with nothing done when the storage permission check
 * fails, so load then returns null even if a cache is held.
 */
package com.tencent.qqlivetv.base.tvid.tvdevid;

import android.provider.MediaStore;
import android.text.TextUtils;

import com.tencent.qqlivetv.base.tvid.utils.TvIdUtils;
import com.tencent.qqlivetv.base.tvid.utils.TvLog;

/**
 * AppComm MediaStore层实现
 * 用于读写comm_devid
 */
public class AppCommMediaStoreLayer implements DataLayer<CommDevId> {
    /**
     * The three query fields start empty and are filled lazily by loadMediaStoreInfo; each is
     * fetched again only while it is still empty.
     */
    private String displayName = "";
    private String mimeType = "";
    private String relativePath = "";
    private CommDevId cache = null;

    /**
     * Must run before a query builds its selection arguments, since load and save pass these three
     * fields as the args in that order.
     */
    private void loadMediaStoreInfo() {
        if (TextUtils.isEmpty(displayName)) {
            this.displayName = TvDevIdUtils.getDevIdFileName(false);
            TvLog.debug(getName(), "### getMediaStoreInfo DISPLAY_NAME:" + displayName);
        }
        if (TextUtils.isEmpty(mimeType)) {
            this.mimeType = TvDevIdUtils.getJpegMimeType();
            TvLog.debug(getName(), "### getMediaStoreInfo MIME_TYPE:" + mimeType);
        }
        if (TextUtils.isEmpty(relativePath)) {
            this.relativePath = TvDevIdUtils.getPicturesRelativePath(false);
            TvLog.debug(getName(), "### getMediaStoreInfo RELATIVE_PATH:" + relativePath);
        }
    }

    @Override
    public CommDevId load() {
        if (!TvIdUtils.checkReadStoragePermission()) {
            TvLog.info(getName(), "### getDataFromLayer not READ_EXTERNAL_STORAGE permission return");
            return null;
        }
        // The permission check comes first, so a cached value is never handed out while permission
        // is missing.
        if (cache != null) {
            return cache;
        }
        loadMediaStoreInfo();
        String where = MediaStore.MediaColumns.DISPLAY_NAME+"=? and "+MediaStore.MediaColumns.MIME_TYPE+"=? and "+MediaStore.MediaColumns.RELATIVE_PATH+"=?";
        String[] args = {displayName, mimeType, relativePath};
        String dataString = TvDevIdUtils.getAndroidQFileString(TvDevIdUtils.MEDIA_PROJECTION, where, args);
        TvLog.info(getName(), "layer: " + getName() + ", getDataFromLayer: " + dataString);
        CommDevId data = CommDevId.fromString(dataString);
        // The caller receives data itself while the cache is set from copyTvDevIdPair(data); later
        // calls return the cache without another query.
        cache = TvDevIdUtils.copyTvDevIdPair(data);
        return data;
    }

    /**
     * Goes through load, so the first call may query MediaStore, and the result is false whenever
     * permission is missing or data is null.
     */
    public boolean isCurrent(CommDevId data) {
        return data != null && data.equals(load());
    }

    @Override
    public void save(CommDevId pair) {
        // Records with an empty commDevid are never written; an empty sequence is allowed.
        if (pair == null || TextUtils.isEmpty(pair.commDevid)) {
            return;
        }
        if (isCurrent(pair)) {
            return;
        }
        if (!TvIdUtils.checkReadStoragePermission()) {
            TvLog.info(getName(), "### saveToLayer not READ_EXTERNAL_STORAGE permission return");
            return;
        }
        loadMediaStoreInfo();
        String where = MediaStore.MediaColumns.DISPLAY_NAME+"=? and "+MediaStore.MediaColumns.MIME_TYPE+"=? and "+MediaStore.MediaColumns.RELATIVE_PATH+"=?";
        String[] args = {displayName, mimeType, relativePath};
        // An existing entry is left as is: save never overwrites, so once an entry with these
        // three fields exists its stored text stays what was first written.
        if (TvDevIdUtils.isAndroidQFileExists(TvDevIdUtils.MEDIA_PROJECTION, where, args)) {
            TvLog.info(getName(), "### saveToLayer file exist return.");
            return;
        }

        // 更新mem data
        cache = TvDevIdUtils.copyTvDevIdPair(pair);
        TvLog.info(getName(), "layer: " + getName() + ", saveToLayer: " + pair);
        TvDevIdUtils.saveAndroidQFile(pair.serialize(), displayName, mimeType, relativePath);
    }

    @Override
    public String getName() {
        return "AppCommMediaStore";
    }
}
