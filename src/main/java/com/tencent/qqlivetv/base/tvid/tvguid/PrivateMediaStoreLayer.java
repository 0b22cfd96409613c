/*
 * Keeps the full GuidInfo as a MediaStore entry, keyed by TvGuidUtils.getGuidFileName(true), the
 * JPEG MIME type and the pictures path. Reads need the read-storage check to pass and are served
 * from cachedGuid once a non-empty value is known. Writes format through formatGuidInfo with this
 * layer and create the entry only when none exists.
 */
package com.tencent.qqlivetv.base.tvid.tvguid;

import android.text.TextUtils;

import com.tencent.qqlivetv.base.tvid.utils.TvIdUtils;
import com.tencent.qqlivetv.base.tvid.utils.TvLog;

public class PrivateMediaStoreLayer extends PrivateLayer {
    private String displayName = "";
    private String mimeType = "";
    private String relativePath = "";

    /**
     * Null until a non-empty string is read or a new entry is written. From then on, readString
     * skips the query, so changes made to the entry outside this instance are not seen.
     */
    private String cachedGuid = null;

    /**
     * Each key is fetched only while still empty, so a lookup that returned empty is retried on
     * the next read or write.
     */
    private void loadMediaStoreInfo() {
        if (TextUtils.isEmpty(displayName)) {
            this.displayName = TvGuidUtils.getGuidFileName(true);
            TvLog.debug(getLayerName(), "### getMediaStoreInfo DISPLAY_NAME:" + displayName);
        }

        if (TextUtils.isEmpty(mimeType)) {
            this.mimeType = TvGuidUtils.getJpegMimeType();
            TvLog.debug(getLayerName(), "### getMediaStoreInfo MIME_TYPE:" + mimeType);
        }

        if (TextUtils.isEmpty(relativePath)) {
            this.relativePath = TvGuidUtils.getGuidPicturesPath();
            TvLog.debug(getLayerName(), "### getMediaStoreInfo RELATIVE_PATH:" + relativePath);
        }
    }

    @Override
    protected String readString() {
        // The permission check comes before the cache, so without permission "" is returned even
        // when a value is cached.
        if (TvIdUtils.checkReadStoragePermission() == false) {
            TvLog.info(getLayerName(), "### getStringFromGuidCacheLayer not READ_EXTERNAL_STORAGE permission return");
            return "";
        }
        String value = cachedGuid;
        if (value != null) {
            return value;
        }
        loadMediaStoreInfo();
        String selection = "_display_name=? and mime_type=? and relative_path=?";
        String[] selectionArgs = new String[]{ this.displayName, this.mimeType, this.relativePath };
        value = TvGuidUtils.readMediaStoreString(TvGuidUtils.MEDIA_PROJECTION, selection, selectionArgs);
        // Empty results are left uncached, so the next read queries MediaStore again.
        if (!TextUtils.isEmpty(value)) {
            cachedGuid = value;
        }
        TvLog.info(getLayerName(), "### getStringFromGuidCacheLayer:" + value);
        return value;
    }

    @Override
    protected void saveNew(GuidInfo info) {
        String guidStr = TvGuidUtils.formatGuidInfo(info, this);
        if (TextUtils.isEmpty(guidStr)) {
            TvLog.error(getLayerName(), "### saveToLayerInNewGuidCase guidInfo empty.");
            return;
        }
        if (TvIdUtils.checkReadStoragePermission() == false) {
            TvLog.info(getLayerName(), "### saveToLayerInNewGuidCase not READ_EXTERNAL_STORAGE permission return");
            return;
        }
        loadMediaStoreInfo();
        String selection = "_display_name=? and mime_type=? and relative_path=?";
        String[] selectionArgs = new String[]{ this.displayName, this.mimeType, this.relativePath };
        // An existing entry is never overwritten, even when it holds a different guid, and
        // cachedGuid then keeps its old value.
        boolean isExist = TvGuidUtils.isAndroidQFileExists(TvGuidUtils.MEDIA_PROJECTION, selection, selectionArgs);
        if (isExist) {
            TvLog.info(getLayerName(), "### saveToLayerInNewGuidCase file exist return.");
            return;
        }
        // The cache is set before the write, so later reads return guidStr without a query.
        cachedGuid = guidStr;
        TvLog.info(getLayerName(), "### saveToLayerInNewGuidCase:" + guidStr);
        TvGuidUtils.saveToMediaStore(guidStr, this.displayName, this.mimeType, this.relativePath);
    }

    @Override
    public String getLayerName() {
        return "TvGuidCacheLayerPrivateMediaStore";
    }
}
