/*
 * Plain data for one creative. The constructor fixes its URL, duration and MaterialItem, while the
 * three report arrays have no setter here and read null until assigned, so callers null-check
 * them. MaterialItem holds the vid, the play and material URLs, the total time, and the width and
 * height.
 */
package com.tencent.ads.data;

import java.io.Serializable;

/**
 * One creative of an ad: its URL and duration, the video material it plays and its pings.
 */
public class CreativeItem implements Serializable {

    /** The video material of a creative. */
    public static class MaterialItem implements Serializable {
        private String vid;
        private String url;
        private String materialUrl;
        private long totalTime;
        private int width;
        private int height;

        /**
         * Every field is set only here; the class has no setters, so a material does not change
         * once built.
         */
        public MaterialItem(String vid, String url, String materialUrl, long totalTime, int width, int height) {
            this.vid = vid;
            this.url = url;
            this.materialUrl = materialUrl;
            this.totalTime = totalTime;
            this.width = width;
            this.height = height;
        }

        public String getVid() {
            return vid;
        }

        public String getUrl() {
            return url;
        }

        public String getMaterialUrl() {
            return materialUrl;
        }

        public long getTotalTime() {
            return totalTime;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    private final String url;
    private final long duration;
    /**
     * Stored as given; nothing here checks it for null.
     */
    private final MaterialItem materialItem;
    /**
     * Getters return these arrays themselves, not copies, so a caller's changes show in the item.
     */
    private ReportClickItem[] clickReportItems;
    private ReportItem[] reportItems;
    private ReportItem[] thirdPartyReportItems;

    public CreativeItem(String url, long duration, MaterialItem materialItem) {
        this.url = url;
        this.duration = duration;
        this.materialItem = materialItem;
    }

    public String getUrl() {
        return url;
    }

    public long getDuration() {
        return duration;
    }

    public MaterialItem getMaterialItem() {
        return materialItem;
    }

    public ReportClickItem[] getClickReportItems() {
        return clickReportItems;
    }

    public ReportItem[] getReportItems() {
        return reportItems;
    }

    public ReportItem[] getThirdPartyReportItems() {
        return thirdPartyReportItems;
    }
}
