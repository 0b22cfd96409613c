/*
 * Same read-and-write scheme as the CommDevId layer but for AppDevId records; the file name and
 * relative path are fetched with the flag true instead of false, so the two layers query different
 * entries. load checks permission, then serves the cache or queries MediaStore once and fills the
 * cache. save writes only a complete record that differs from the current one and only when no
 * matching entry exists, updating the cache before the write.
 */
package com.tencent.qqlivetv.base.tvid.tvdevid;

import android.provider.MediaStore;
import android.text.TextUtils;

import com.tencent.qqlivetv.base.tvid.utils.TvIdUtils;
import com.tencent.qqlivetv.base.tvid.utils.TvLog;

/**
 * AppPrivate MediaStore层实现
 * 用于读写app appDevId
 */
public class AppPrivateMediaStoreLayer implements DataLayer<AppDevId> {
    /**
     * Filled lazily by loadMediaStoreInfo and then reused; an empty value means it has not been
     * fetched yet.
     */
    private String displayName = "";
    private String mimeType = "";
    private String relativePath = "";
    /**
     * Null until the first successful load or save; afterwards load returns it without touching
     * MediaStore.
     */
    private AppDevId cache = null;

    /**
     * Both load and save call this before building their selection, since the three fields are its
     * arguments.
     */
    private void loadMediaStoreInfo() {
        if (TextUtils.isEmpty(displayName)) {
            this.displayName = TvDevIdUtils.getDevIdFileName(true);
            TvLog.debug(getName(), "### getMediaStoreInfo DISPLAY_NAME:" + displayName);
        }
        if (TextUtils.isEmpty(mimeType)) {
            this.mimeType = TvDevIdUtils.getJpegMimeType();
            TvLog.debug(getName(), "### getMediaStoreInfo MIME_TYPE:" + mimeType);
        }
        if (TextUtils.isEmpty(relativePath)) {
            this.relativePath = TvDevIdUtils.getPicturesRelativePath(true);
            TvLog.debug(getName(), "### getMediaStoreInfo RELATIVE_PATH:" + relativePath);
        }
    }

    @Override
    public AppDevId load() {
        if (!TvIdUtils.checkReadStoragePermission()) {
            TvLog.info(getName(), "### getDataFromLayer not READ_EXTERNAL_STORAGE permission return");
            return null;
        }
        // Checked only after permission, so a cached record is never returned while permission is
        // missing.
        if (cache != null) {
            return cache;
        }
        loadMediaStoreInfo();
        String where = MediaStore.MediaColumns.DISPLAY_NAME+"=? and "+MediaStore.MediaColumns.MIME_TYPE+"=? and "+MediaStore.MediaColumns.RELATIVE_PATH+"=?";
        String[] args = {displayName, mimeType, relativePath};
        String dataString = TvDevIdUtils.getAndroidQFileString(TvDevIdUtils.MEDIA_PROJECTION, where, args);
        TvLog.info(getName(), "layer: " + getName() + ", getDataFromLayer: " + dataString);
        AppDevId data = AppDevId.fromString(dataString);
        // The caller gets data while the cache is set from copyTvDevIdRecord(data); any later load
        // returns the cache instead of querying.
        cache = TvDevIdUtils.copyTvDevIdRecord(data);
        return data;
    }

    /**
     * Relies on load, so it may trigger the first MediaStore query and returns false when
     * permission is missing or data is null.
     */
    public boolean isCurrent(AppDevId data) {
        return data != null && data.equals(load());
    }

    @Override
    public void save(AppDevId data) {
        // Both the app id and the comm id must be non-empty; only the sequence may be empty.
        if (data == null || TextUtils.isEmpty(data.appDevId) || TextUtils.isEmpty(data.commDevId)) {
            return;
        }
        if (isCurrent(data)) {
            return;
        }
        if (!TvIdUtils.checkReadStoragePermission()) {
            TvLog.info(getName(), "### saveToLayer not READ_EXTERNAL_STORAGE permission return");
            return;
        }
        loadMediaStoreInfo();
        String where = MediaStore.MediaColumns.DISPLAY_NAME+"=? and "+MediaStore.MediaColumns.MIME_TYPE+"=? and "+MediaStore.MediaColumns.RELATIVE_PATH+"=?";
        String[] args = {displayName, mimeType, relativePath};
        // If an entry with these three fields already exists the method returns, so stored text is
        // never replaced by save.
        if (TvDevIdUtils.isAndroidQFileExists(TvDevIdUtils.MEDIA_PROJECTION, where, args)) {
            TvLog.info(getName(), "### saveToLayer file exist return.");
            return;
        }

        // 更新mem data
        cache = TvDevIdUtils.copyTvDevIdRecord(data);
        TvLog.info(getName(), "layer: " + getName() + ", saveToLayer: " + data);
        TvDevIdUtils.saveAndroidQFile(data.serialize(), displayName, mimeType, relativePath);
    }
    @Override
    public String getName() {
        return "AppPrivateMediaStore";
    }
}
