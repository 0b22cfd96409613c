/*
 * A page of videos with its index, size and total count. It is assembled through
 * VideoListPageBuilder, whose setters write straight into a single page object.
 */
package com.tencent.smartscreen.video.api;

import java.util.ArrayList;
import java.util.List;

public class VideoListPage<T extends KTVideoInfo> {
    public List<T> videos;
    public int pageIndex;
    public int pageSize;
    public int totalCount;

    public static class VideoListPageBuilder<K extends KTVideoInfo> {
        /**
         * build() hands back this same object, so setter calls made after build() still change the
         * returned page.
         */
        private final VideoListPage<K> page = new VideoListPage<>();

        public VideoListPageBuilder<K> setVideos(List<K> videos) {
            // A null or empty list leaves videos null rather than empty. Otherwise the entries are
            // copied into a new ArrayList, so later changes to the caller's list do not reach the
            // page.
            if (videos != null && !videos.isEmpty()) {
                this.page.videos = new ArrayList<>();
                this.page.videos.addAll(videos);
            }
            return this;
        }

        public VideoListPageBuilder<K> setPageIndex(int index) {
            this.page.pageIndex = index;
            return this;
        }

        public VideoListPageBuilder<K> setPageSize(int size) {
            this.page.pageSize = size;
            return this;
        }

        public VideoListPageBuilder<K> setTotalCount(int totalCount) {
            this.page.totalCount = totalCount;
            return this;
        }

        public VideoListPage<K> build() {
            return this.page;
        }
    }
}
