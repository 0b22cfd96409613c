/*
 * Merges JSON host configs: the first string is the base, and the second may overlay keys in three
 * sections, player_host_config, httpproxy_config and ckey_config. A base that does not parse gives
 * "". An empty overlay returns the base string untouched. Otherwise the base is changed in place
 * and serialized again.
 */
package com.tencent.ktsdk.ktplayerkit.mediaplayer;

import android.text.TextUtils;

import com.tencent.ktsdk.ktplayerkit.utils.KTPlayerLog;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放器SDK host配置合并
 */
public final class PlayerSdksHostConfig {

    /**
     * Shared, mutable host config; PlayerInitManager uses it as the overlay onto playerHost()
     * before the remote config is merged on top.
     */
    public static String baseHostConfig;

    static String mergeHostConfig(String localHost, String extConfigHost) {
        JSONObject localCfg = null;
        try {
            localCfg = new JSONObject(localHost);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (null == localCfg) {
            KTPlayerLog.e("KTPlayer-MP[PlayerSdksHostConfig]", "updateConfigHost, localCfg is null.");
            // Failure is signalled with "" rather than null, so a caller chaining merges gets ""
            // back from the next merge too.
            return "";
        }

        KTPlayerLog.d("KTPlayer-MP[PlayerSdksHostConfig]", "updateConfigHost, baseCfgStr: " + localHost);
        KTPlayerLog.d("KTPlayer-MP[PlayerSdksHostConfig]", "updateConfigHost, extCfgStr: " + extConfigHost);

        String sdkHost;
        if (TextUtils.isEmpty(extConfigHost)) {
            // not config ,return!
            sdkHost = localHost;
        } else {
            // need merge config
            try {
                final JSONObject extCfg = new JSONObject(extConfigHost);//业务config配置HOST
                String keyConfig = "player_host_config"; // 播放器host 配置key
                mergeConfigSection(keyConfig, localCfg, extCfg);

                //merge proxy
                keyConfig = "httpproxy_config";
                mergeConfigSection(keyConfig, localCfg, extCfg);

                //merge ckey
                keyConfig = "ckey_config";
                mergeConfigSection(keyConfig, localCfg, extCfg);

            } catch (Exception ex) {
                // localCfg is changed in place, so sections merged before the exception are kept
                // in the string returned below.
                KTPlayerLog.e("KTPlayer-MP[PlayerSdksHostConfig]", "updateConfigHost, setting baseCfgStr host ex: " + ex.toString());
            }

            sdkHost = localCfg.toString();
        }

        return sdkHost;
    }

    /**
     * Merges nothing unless the overlay has the key and both sides hold a JSON object under it, so
     * an overlay can never add a section the base lacks.
     */
    private static void mergeConfigSection(String keyConfig ,
                                    JSONObject localCfg,
                                    JSONObject extCfg) throws JSONException {
        if (extCfg.has(keyConfig)) {
            JSONObject ext_host_config = extCfg.optJSONObject(keyConfig);
            JSONObject local_host_config = localCfg.optJSONObject(keyConfig);

            mergeJson(ext_host_config, local_host_config);
        }
    }

    /**
     * Each overlay key with a non-empty value overwrites or adds that key in rawJson, and empty
     * values never clear a base entry. For example, base {"a":"x","b":"y"} with overlay
     * {"b":"z","c":""} gives {"a":"x","b":"z"}. Values are written back as the strings getString
     * returns.
     */
    private static void mergeJson(JSONObject extJson, JSONObject rawJson) throws JSONException {

        if (null == extJson) return;
        if (null == rawJson) return;

        final Iterator<String> it = extJson.keys();
        while (it.hasNext()) {
            final String key = it.next();
            final String value = extJson.getString(key);
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                rawJson.put(key, value);   //merge now replace it
            }
            KTPlayerLog.d("KTPlayer-MP[PlayerSdksHostConfig]", "mergeJson, key: " + key + ", value: " + value);
        }
    }
}
