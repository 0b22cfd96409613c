// Stand-in for the DT report SDK (com.tencent.qqlive.module.videoreport), which is not served: its switches; only the video-report switch the app sets is kept.
package com.tencent.qqlive.module.videoreport.dtreport.constants;

public final class DTConfigConstants {
    public static final Config config = new Config();

    private DTConfigConstants() {
    }

    public static final class Config {
        private volatile boolean videoReportSupport;

        public Config videoReportSupport(boolean support) {
            videoReportSupport = support;
            return this;
        }

        public boolean isVideoReportSupport() {
            return videoReportSupport;
        }
    }
}
