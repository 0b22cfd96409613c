/*
 * SDK settings assembled through SdkConfigBuilder. The builder collects values, and build() passes
 * the builder to the private constructor, which copies them into final fields. The public
 * non-final fields after region are not taken from the builder. They keep their declared defaults
 * unless code changes them on the built object.
 */
package com.tencent.smartscreen.video.api;

public class SdkConfig {
    public final String appId;
    public final String clientId;
    public final int platform;

    public final boolean debug;
    public final boolean logEnabled;
    public final boolean testMode;
    public final boolean offlineMode;
    public final boolean cacheEnabled;

    public final String userAgent;
    public final boolean autoPlay;
    public final String token;
    public final boolean showToast;
    public final boolean showLoading;
    public final String region;
    public KTPlaceholder reportOptions;
    // Read by the init steps; the app sets none of them, so these defaults apply.
    public boolean httpDNSEnabled = false;
    public boolean globalHttpDNSDisable = true;
    public String pingCheckUrl;
    public boolean pushChannelDisabled = false;
    public String logConfig;
    public boolean handleCrash = false;
    // Off like the builder's other flags: the SDK's recorder is registered only when the host sets
    // it, and this app writes its detail page's history itself (HostPlayerManager).
    public boolean historyEnabled = false;
    public String deviceExtension;
    public DeviceAvCap deviceAvCap;

    /**
     * Copies each builder value once, so setter calls made on the builder after build() do not
     * change this config. Fields from httpDNSEnabled onward are not set here and keep their
     * declared initial values.
     */
    private SdkConfig(SdkConfigBuilder builder) {
        this.appId = builder.appId;
        this.clientId = builder.clientId;
        this.platform = builder.platform;
        this.debug = builder.debug;
        this.logEnabled = builder.logEnabled;
        this.testMode = builder.testMode;
        this.offlineMode = builder.offlineMode;
        this.cacheEnabled = builder.cacheEnabled;
        this.userAgent = builder.userAgent;
        this.autoPlay = builder.autoPlay;
        this.token = builder.token;
        this.showToast = builder.showToast;
        this.showLoading = builder.showLoading;
        this.reportOptions = builder.reportOptions;
        this.region = builder.region;
    }

    /**
     * Setters exist only for appId, clientId, token, platform, debug, showToast and showLoading.
     * The other fields keep their initial values, so build() yields userAgent "old", autoPlay
     * true, logEnabled, testMode, offlineMode and cacheEnabled false, and null reportOptions and
     * region.
     */
    public static class SdkConfigBuilder {
        private String appId;
        private String clientId;
        private int platform;
        /**
         * debug is public, so it can be set directly as well as through setDebug.
         */
        public boolean debug;
        private boolean logEnabled;
        private boolean testMode;
        private boolean offlineMode;
        private boolean cacheEnabled;
        private String userAgent = "old"; // 默认老的 user-agent
        private boolean autoPlay = true;
        private String token;
        private boolean showToast = true;
        private boolean showLoading = true;
        private KTPlaceholder reportOptions;
        private String region;

        /**
         * Each setter returns the builder so calls can be chained before build().
         */
        public SdkConfigBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public SdkConfigBuilder setClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public SdkConfigBuilder setToken(String token) {
            this.token = token;
            return this;
        }

        public SdkConfigBuilder setPlatform(int platform) {
            this.platform = platform;
            return this;
        }

        public SdkConfigBuilder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public SdkConfigBuilder setShowToast(boolean showToast) {
            this.showToast = showToast;
            return this;
        }

        public SdkConfigBuilder setShowLoading(boolean showLoading) {
            this.showLoading = showLoading;
            return this;
        }

        /**
         * Each call creates a new SdkConfig from the builder's current values.
         */
        public SdkConfig build() {
            return new SdkConfig(this);
        }

    }
}
