/*
 * Carries the settings of one VOD info request: video id, definition, format, stream and play
 * types, retry and timeout values, request parameters, headers, extras, client info and
 * credentials. A Builder, constructed with the vid, gathers optional values through chained with*
 * calls, and build() hands itself to the constructor, which copies each builder field into the
 * matching field. VodRequestParams has no setters, so values are fixed once built, but the maps
 * are the very objects passed in, so later edits to them stay visible.
 */
package com.tencent.qqlive.tvkplayer.vinfo.vod;

import java.util.Map;

public class VodRequestParams {

    private String definition;
    private String uid;
    private String userAgent;
    private String vid;
    private int formatId;
    private int streamType;
    private int drmType;
    private int timeoutMs;
    /**
     * Request parameters map, held by reference; neither this class nor the Builder copies it.
     */
    private Map<String, String> params;
    private String cookie;
    private String referer;
    /**
     * Headers as passed to Builder.withHeaders, minus any "cookie" entry, which withHeaders
     * removes.
     */
    private Map<String, String> headers;
    private Map<String, String> extras;
    private String sessionId;
    private String ticket;
    private int priority;
    private String appVersion;
    private int retryInterval;
    private int retryCount;
    private int quality;
    /**
     * Type, value, label and source descriptor; null unless withClientInfo was called.
     */
    private ExtraInfo clientInfo;
    private int playType;
    private String openId;
    private String accessToken;
    private String token;



    /**
     * Copies all twenty-five builder fields one by one; a field added to both classes must also be
     * assigned here, or it keeps its default.
     */
    public VodRequestParams(Builder builder) {
        this.vid = builder.vid;
        this.definition = builder.definition;
        this.playType = builder.playType;
        this.formatId = builder.formatId;
        this.streamType = builder.streamType;
        this.drmType = builder.drmType;
        this.params = builder.params;
        this.headers = builder.headers;
        this.extras = builder.extras;
        this.clientInfo = builder.clientInfo;
        this.sessionId = builder.sessionId;
        this.referer = builder.referer;
        this.cookie = builder.cookie;
        this.retryCount = builder.retryCount;
        this.userAgent = builder.userAgent;
        this.priority = builder.priority;
        this.quality = builder.quality;
        this.token = builder.token;
        this.timeoutMs = builder.timeoutMs;
        this.retryInterval = builder.retryInterval;
        this.ticket = builder.ticket;
        this.appVersion = builder.appVersion;
        this.uid = builder.uid;
        this.openId = builder.openId;
        this.accessToken = builder.accessToken;
    }

    /**
     * Getters from here return stored values unchanged; unset strings and maps come back null and
     * unset ints come back 0.
     */
    public String getAccessToken() {
        return this.accessToken;
    }

    public String getOpenId() {
        return this.openId;
    }

    public String getToken() {
        return this.token;
    }

    public Map<String, String> getParams() {
        return this.params;
    }

    public Map<String, String> getExtras() {
        return this.extras;
    }

    public int getFormatId() {
        return this.formatId;
    }

    public int getDrmType() {
        return this.drmType;
    }

    public int getTimeoutMs() {
        return this.timeoutMs;
    }

    public Map<String, String> getHeaders() {
        return this.headers;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public String getUid() {
        return this.uid;
    }

    public String getReferer() {
        return this.referer;
    }


    public String getAppVersion() {
        return this.appVersion;
    }

    public int getRetryInterval() {
        return this.retryInterval;
    }

    public ExtraInfo getClientInfo() {
        return this.clientInfo;
    }

    public int getPriority() {
        return this.priority;
    }

    public int getQuality() {
        return this.quality;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public String getCookie() {
        return this.cookie;
    }

    public String getDefinition() {
        return this.definition;
    }

    public String getUserAgent() {
        return this.userAgent;
    }

    public String getVid() {
        return this.vid;
    }

    public String getTicket() {
        return this.ticket;
    }

    public int getPlayType() {
        return this.playType;
    }

    public int getStreamType() {
        return this.streamType;
    }

    /**
     * Four-string record attached through withClientInfo; only the constructor assigns its fields.
     */
    public static class ExtraInfo {

        private String value;
        private String type;
        private String label;
        private String source;

        /**
         * Argument order is type, value, label, source, which differs from the field declaration
         * order, so callers must pass values positionally in this order.
         */
        public ExtraInfo(String type, String value, String label, String source) {
            this.type = type;
            this.value = value;
            this.label = label;
            this.source = source;
        }

        public String getValue() {
            return this.value;
        }

        public String getLabel() {
            return this.label;
        }

        public String getType() {
            return this.type;
        }

        public String getSource() {
            return this.source;
        }
    }


    /**
     * Mutable collector: each with* method overwrites its field and returns the same builder, so
     * calling one twice keeps the last value. build() does not reset it, so one builder can
     * produce several objects sharing the same maps.
     */
    public static class Builder {
        /**
         * The only required value, fixed at construction and changed by no with* call.
         */
        private final String vid;
        private String definition;
        private int formatId;
        private int playType;
        private int streamType;
        private int drmType;
        private Map<String, String> params;
        private Map<String, String> headers;
        private Map<String, String> extras;
        private ExtraInfo clientInfo;
        private String sessionId;

        private String referer;
        private String cookie;
        private int retryCount;
        private String userAgent;
        private int priority;
        private int quality;
        private String token;
        private int timeoutMs;
        private int retryInterval;
        private String ticket;
        private String appVersion;
        private String uid;
        private String openId;
        private String accessToken;


        /**
         * A null or empty vid is accepted as is; no validation happens here or in build().
         */
        public Builder(String vid) {

            this.vid = vid;
        }

        public Builder withFormatId(int formatId) {
            this.formatId = formatId;
            return this;
        }

        public Builder withExtras(Map<String, String> extras) {
            this.extras = extras;
            return this;
        }


        public Builder withPlayType(int playType) {
            this.playType = playType;
            return this;
        }

        public Builder withStreamType(int streamType) {
            this.streamType = streamType;
            return this;
        }


        public Builder withRetryInterval(int retryInterval) {
            this.retryInterval = retryInterval;
            return this;
        }


        public Builder withReferer(String referer) {
            this.referer = referer;
            return this;
        }

        public Builder withQuality(int quality) {
            this.quality = quality;
            return this;
        }

        public Builder withCookie(String cookie) {
            this.cookie = cookie;
            return this;
        }

        public Builder withDefinition(String definition) {
            this.definition = definition;
            return this;
        }

        public Builder withUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }


        public Builder withTicket(String ticket) {
            this.ticket = ticket;
            return this;
        }


        public Builder withParams(Map<String, String> params) {
            this.params = params;
            return this;
        }


        public Builder withTimeoutMs(int timeoutMs) {
            this.timeoutMs = timeoutMs;
            return this;
        }

        /**
         * Takes the caller's map itself: if it has a "cookie" key, that entry is removed from that
         * same map and its value is written into the referer field. So withReferer called after
         * withHeaders overwrites that value, while withReferer called before is overwritten.
         */
        public Builder withHeaders(Map<String, String> headers) {
            this.headers = headers;

            if (this.headers != null && this.headers.containsKey("cookie")) {
                this.referer = this.headers.get("cookie");
                this.headers.remove("cookie");
            }

            return this;
        }

        public Builder withSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public Builder withUid(String uid) {
            this.uid = uid;
            return this;
        }

        public Builder withPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder withAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder withRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public Builder withClientInfo(ExtraInfo clientInfo) {
            this.clientInfo = clientInfo;
            return this;
        }

        public Builder withOpenId(String openId) {
            this.openId = openId;
            return this;
        }

        public Builder withAccessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        /**
         * Creates a new VodRequestParams from the builder's current fields; nothing is checked, so
         * unset values stay null or 0.
         */
        public VodRequestParams build() {
            return new VodRequestParams(this);
        }

        /**
         * Declared after build() but works like the other setters; it must still be called before
         * build() to take effect.
         */
        public Builder withToken(String token) {
            this.token = token;
            return this;
        }
    }
}
