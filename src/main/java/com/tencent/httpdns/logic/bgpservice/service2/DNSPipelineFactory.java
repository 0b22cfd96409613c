/*
 * Chooses one DNS pipeline for the process and caches it. create() reads the delivered config
 * string and the SDK URL prefix and hands them to ParamConfigParser. The parser lays HTTP and
 * HTTPS parameter sets from JSON over built-in defaults, and the chosen Param then builds the
 * pipeline. The result stays in sDNSPipeline and is returned on every later call, so config
 * changes after the first call have no effect.
 */
package com.tencent.httpdns.logic.bgpservice.service2;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.httpdns.config.HttpDnsConfigHolder;
import com.tencent.httpdns.utils.LoggerAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class DNSPipelineFactory {

    private static final String TAG = "DNSPipelineFactory";

    /**
     * Cache for create(); once set, config is not read again. It is package-visible, so code in
     * this package can reset it.
     */
    static volatile AbsDNSPipeline sDNSPipeline;

    /**
     * Synchronized so that concurrent first calls build a single pipeline; volatile makes the
     * stored instance visible across threads.
     */
    public static synchronized AbsDNSPipeline create() {
        if (sDNSPipeline != null) {
            return sDNSPipeline;
        }
        // 配置下发的字符串
        String dnsConfig = HttpDnsConfigHolder.get().getHttpDnsConfigStr("");
        // 默认使用SDK配置的schema
        String schema = HttpDnsConfigHolder.get().urlCommonPrefix();

        LoggerAdapter.sDefaultLogger.log(Log.INFO, TAG, "create: dnsConfig: " + dnsConfig);
        ParamConfigParser parser = new ParamConfigParser(dnsConfig, schema);
        // getCandidate never returns null, because both param fields start with defaults and are
        // only replaced by new objects.
        sDNSPipeline = parser.getCandidate().create();

        return sDNSPipeline;
    }

    public static class ParamConfigParser {

        public static final String KEY_PREFER = "prefer";
        public static final String KEY_HTTP_PARAM = "http_param";
        public static final String KEY_ID = "id";
        public static final String KEY_KEY = "key";
        public static final String KEY_BGPIP = "bgpip";
        public static final String KEY_HTTPS_PARAM = "https_param";
        public static final String KEY_TOKEN = "token";

        public static final String PREFER_HTTP = "http";
        public static final String PREFER_HTTPS = "https";
        public static final String PREFER_DEFAULT = "default";

        private static final String TAG = DNSPipelineFactory.TAG + '.' + ParamConfigParser.class.getSimpleName();

        /**
         * Stays "http" when the config is empty or is not valid JSON; parsed JSON without "prefer"
         * sets "default" instead.
         */
        private String mPrefer = PREFER_HTTP;
        /**
         * These defaults are replaced only when the config supplies every field of a section, each
         * non-empty.
         */
        private HttpParam mHttpParam = new HttpParam(getDefaultHttpBgpIp(), "YOUR_ID", "YOUR_KEY");
        private HttpsParam mHttpsParam = new HttpsParam(getDefaultHttpsBgpIp(), "YOUR_TOKEN");
        private final String mAppSchema;

        /**
         * Parsing runs in the constructor, so getCandidate is ready as soon as the object exists.
         */
        public ParamConfigParser(String param, String appSchema) {
            mAppSchema = appSchema;
            doParse(param);
        }

        /**
         * Returns false at the first null or empty value; with no arguments it returns true.
         */
        private boolean allNotEmpty(String... values) {
            for (String value : values) {
                if (TextUtils.isEmpty(value)) {
                    return false;
                }
            }
            return true;
        }

        /**
         * A bad http_param section is logged and skipped. An error in https_param ends parsing
         * through the outer catch, but mPrefer and mHttpParam keep what was already parsed.
         */
        private void doParse(String paramStr) {
            if (TextUtils.isEmpty(paramStr)) {
                return;
            }
            try {
                JSONObject json = new JSONObject(paramStr);
                mPrefer = json.optString(KEY_PREFER, PREFER_DEFAULT);

                JSONObject object;
                try {
                    // getJSONObject and getString throw JSONException when a key is missing, which
                    // skips the rest of this section.
                    object = json.getJSONObject(KEY_HTTP_PARAM);
                    String httpBgpIp = object.getString(KEY_BGPIP);
                    String httpId = object.getString(KEY_ID);
                    String httpKey = object.getString(KEY_KEY);

                    if (allNotEmpty(httpBgpIp, httpId, httpKey)) {
                        mHttpParam = new HttpParam(httpBgpIp, httpId, httpKey);
                    }
                } catch (JSONException e) {
                    LoggerAdapter.sDefaultLogger.log(Log.ERROR, TAG, "doParse: " + e);
                }

                // Without this section, the outer catch logs the error and the default HTTPS
                // params stay.
                object = json.getJSONObject(KEY_HTTPS_PARAM);
                String httpsBgpIp = object.getString(KEY_BGPIP);
                String token = object.getString(KEY_TOKEN);
                if (allNotEmpty(httpsBgpIp, token)) {
                    mHttpsParam = new HttpsParam(httpsBgpIp, token);
                }
            } catch (JSONException e) {
                LoggerAdapter.sDefaultLogger.log(Log.ERROR, TAG, "doParse: " + e);
            }
        }

        private static String getDefaultHttpBgpIp() {
            return "1" + '1' + '9' + '.'
                    + '2' + '9' + '.'
                    + '2' + '9' + '.'
                    + '9' + '8';
        }

        private static String getDefaultHttpsBgpIp() {
            return "1" + '1' + '9' + '.'
                    + '2' + '9' + '.'
                    + '2' + '9' + '.'
                    + '9' + '9';
        }

        public Param getCandidate() {
            switch (mPrefer) {
                case PREFER_HTTPS:
                    return mHttpsParam;
                case PREFER_DEFAULT: {
                    if (TextUtils.equals(mAppSchema, "http://")) {
                        return mHttpParam;
                    }
                    return mHttpsParam;
                }
                case PREFER_HTTP:
                default:
                    return mHttpParam;
            }
        }
    }

    /**
     * Holds the server IP shared by both parameter kinds; each subclass turns its fields into the
     * matching pipeline.
     */
    public static abstract class Param {

        protected String mBgpIp;

        public Param(String bgpIp) {
            mBgpIp = bgpIp;
        }

        /**
         * Each call returns a new pipeline; the factory calls it once and caches the result.
         */
        public abstract AbsDNSPipeline create();
    }

    public static class HttpParam extends Param {

        private final String mId;
        private final String mKey;

        public HttpParam(String bgpIp, String id, String key) {
            super(bgpIp);
            mId = id;
            mKey = key;
        }

        @Override
        public AbsDNSPipeline create() {
            return new HTTPDNSPipeline(mBgpIp, mId, mKey);
        }
    }

    public static class HttpsParam extends Param {

        private final String mToken;

        public HttpsParam(String bgpIp, String token) {
            super(bgpIp);
            mToken = token;
        }

        @Override
        public AbsDNSPipeline create() {
            return new HTTPSDNSPipeline(mBgpIp, mToken);
        }
    }
}
