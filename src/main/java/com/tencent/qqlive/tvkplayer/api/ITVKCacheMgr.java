/*
 * Declares a cache manager that preloads video. The caller fills a CacheParam with a time window,
 * preload limits, a save path, file size and duration, backup URLs, an MD5 string and an
 * encryption flag. It then passes that CacheParam, with a context, user info, video info and a
 * definition, to preLoadVideoById, which returns an int; stopPreloadById takes an int id.
 * CacheParam is a mutable holder with no validation: each setter stores its argument unchanged and
 * each getter returns it, so unset fields stay 0, null or false.
 */
package com.tencent.qqlive.tvkplayer.api;

import android.content.Context;

import java.util.Arrays;

/**
 * 缓存
 */
public interface ITVKCacheMgr {

    /**
     * One instance describes one preload request; nothing here checks that the end time follows
     * the start time or that sizes and durations are non-negative.
     */
    class CacheParam {
        private long starTimeMS;
        private long endTimeMS;
        private long preloadSize;
        private long preloadDuration;
        private String savePath;
        private long fileSize;
        private long fileDuration;
        /**
         * The setter keeps the caller's array reference rather than a copy, so later edits to that
         * array show through getBakUrl and toString.
         */
        private String[] bakUrl;
        private String fileMD5;
        private boolean needEncryptCache;

        public long getStarTimeMS() {
            return starTimeMS;
        }

        public void setStarTimeMS(long starTimeMS) {
            this.starTimeMS = starTimeMS;
        }

        public long getEndTimeMS() {
            return endTimeMS;
        }

        public void setEndTimeMS(long endTimeMS) {
            this.endTimeMS = endTimeMS;
        }

        public long getPreloadSize() {
            return preloadSize;
        }

        public void setPreloadSize(long preloadSize) {
            this.preloadSize = preloadSize;
        }

        public long getPreloadDuration() {
            return preloadDuration;
        }

        public void setPreloadDuration(long preloadDuration) {
            this.preloadDuration = preloadDuration;
        }

        public String getSavePath() {
            return savePath;
        }

        public void setSavePath(String savePath) {
            this.savePath = savePath;
        }

        public long getFileSize() {
            return fileSize;
        }

        public void setFileSize(long fileSize) {
            this.fileSize = fileSize;
        }

        public long getFileDuration() {
            return fileDuration;
        }

        public void setFileDuration(long fileDuration) {
            this.fileDuration = fileDuration;
        }

        public String[] getBakUrl() {
            return bakUrl;
        }

        public void setBakUrl(String[] bakUrl) {
            this.bakUrl = bakUrl;
        }

        public String getFileMD5() {
            return fileMD5;
        }

        public void setFileMD5(String fileMD5) {
            this.fileMD5 = fileMD5;
        }

        public void setNeedEncryptCache(boolean needEncryptCache) {
            this.needEncryptCache = needEncryptCache;
        }

        public boolean isNeedEncryptCache() {
            return this.needEncryptCache;
        }

        @Override
        public String toString() {
            // Each field name is appended directly before its value with no separator, e.g.
            // starTimeMS0endTimeMS500preloadSize..., and bakUrl goes through Arrays.toString,
            // which gives null or [a, b].
            StringBuilder sb = new StringBuilder();
            sb.append("starTimeMS");
            sb.append(this.starTimeMS);
            sb.append("endTimeMS");
            sb.append(this.endTimeMS);
            sb.append("preloadSize");
            sb.append(this.preloadSize);
            sb.append("preloadDuration");
            sb.append(this.preloadDuration);
            sb.append("savePath");
            sb.append(this.savePath);
            sb.append("fileSize");
            sb.append(this.fileSize);
            sb.append("fileDuration");
            sb.append(this.fileDuration);
            sb.append("bakUrl");
            sb.append(Arrays.toString(this.bakUrl));
            sb.append("fileMD5");
            sb.append(this.fileMD5);
            sb.append("needEncryptCache");
            sb.append(this.needEncryptCache);
            return sb.toString();
        }
    }

    void stopPreloadById(int preloadId);

    int preLoadVideoById(Context context, TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo, String definition, CacheParam cacheParam);
}
