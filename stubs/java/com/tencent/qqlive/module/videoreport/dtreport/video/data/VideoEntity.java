// Stand-in for the data-trace report SDK's video entity: it keeps what the app binds to a player; nothing is sent.
package com.tencent.qqlive.module.videoreport.dtreport.video.data;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class VideoEntity {
    public String contentId;
    public Object page;
    public int contentType;
    public int videoDuration;
    public View videoView;
    public final Map<String, Object> customParams = new HashMap<>();
    public boolean ignoreReport;
    public boolean bizReady;

    public static class Builder {
        private final VideoEntity entity = new VideoEntity();

        public Builder setContentId(String contentId) {
            entity.contentId = contentId;
            return this;
        }

        public Builder setPage(Object page) {
            entity.page = page;
            return this;
        }

        public Builder setContentType(int contentType) {
            entity.contentType = contentType;
            return this;
        }

        public Builder setVideoDuration(int videoDuration) {
            entity.videoDuration = videoDuration;
            return this;
        }

        public Builder setVideoView(View videoView) {
            entity.videoView = videoView;
            return this;
        }

        public Builder addCustomParams(Map<String, ?> params) {
            entity.customParams.putAll(params);
            return this;
        }

        public Builder ignoreReport(boolean ignore) {
            entity.ignoreReport = ignore;
            return this;
        }

        public Builder bizReady(boolean ready) {
            entity.bizReady = ready;
            return this;
        }

        public VideoEntity build() {
            return entity;
        }
    }
}
