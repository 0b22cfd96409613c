/*
 * Parses the def_control_cfg JSON into one int per definition, sd through imax, and caches the
 * result against the exact string it came from. getData reads the config on every call and
 * reparses only when the string changes. It returns null for an empty string or a parse failure.
 */
package com.tencent.ktsdk.ktplayerkit.base.config.obj;

import android.text.TextUtils;

import androidx.core.util.Pair;

import com.tencent.ktsdk.ktplayerkit.base.config.PlayerKitConfigs;
import com.tencent.ktsdk.ktplayerkit.utils.KTPlayerLog;

import org.json.JSONException;
import org.json.JSONObject;

public class DefControlConfig {

    /**
     * Values a definition entry can take. NO_INIT (-1) marks a definition the JSON gave no value
     * for.
     */
    public static int DEF_CONTROL_VALUE_NONE = 0;
    public static int DEF_CONTROL_VALUE_LOGIN = 1;
    public static int DEF_CONTROL_VALUE_PAY = 2;
    public static int DEF_CONTROL_VALUE_NO_INIT = -1;

    public int sd;
    public int hd;
    public int shd;
    public int fhd;
    public int uhd;
    public int dolby;
    public int hdr10;
    public int imax;

    /**
     * Holds the last parsed string and its result in one Pair, so key and object are swapped
     * together. It starts as (null, null).
     */
    private static Pair<String, DefControlConfig> cache = new Pair<>(null, null);

    public DefControlConfig() {
        sd = DEF_CONTROL_VALUE_NO_INIT;
        hd = DEF_CONTROL_VALUE_NO_INIT;
        shd = DEF_CONTROL_VALUE_NO_INIT;
        fhd = DEF_CONTROL_VALUE_NO_INIT;
        uhd = DEF_CONTROL_VALUE_NO_INIT;
        dolby = DEF_CONTROL_VALUE_NO_INIT;
        hdr10 = DEF_CONTROL_VALUE_NO_INIT;
        imax = DEF_CONTROL_VALUE_NO_INIT;
    }

    public static DefControlConfig getData() {
        String configJson = PlayerKitConfigs.def_control_cfg.get();
        try {
            if (TextUtils.isEmpty(configJson)){
                return null;
            }
            DefControlConfig obj;
            // An equal string reuses the cached instance. After a parse failure the cache is left
            // as it was, so the same unparsable string is parsed again on every call.
            if (TextUtils.equals(cache.first, configJson)) {
                obj = cache.second;
            } else {
                obj = parseDefObject(configJson);
                cache = new Pair<>(configJson, obj);
            }
            return obj;
        } catch (Exception e){
            KTPlayerLog.error("DefControlConfig", e);
        }
        return null;
    }

    private static DefControlConfig parseDefObject(String configJson) throws JSONException {
        JSONObject json = new JSONObject(configJson);

        DefControlConfig obj = new DefControlConfig();
        // A missing or non-numeric key gives -1, so {"hd":2} leaves every field but hd at -1.
        obj.sd = json.optInt("sd", DEF_CONTROL_VALUE_NO_INIT);
        obj.hd = json.optInt("hd", DEF_CONTROL_VALUE_NO_INIT);
        obj.shd = json.optInt("shd", DEF_CONTROL_VALUE_NO_INIT);
        obj.fhd = json.optInt("fhd", DEF_CONTROL_VALUE_NO_INIT);
        obj.uhd = json.optInt("uhd", DEF_CONTROL_VALUE_NO_INIT);
        obj.dolby = json.optInt("dolby", DEF_CONTROL_VALUE_NO_INIT);
        obj.hdr10 = json.optInt("hdr10", DEF_CONTROL_VALUE_NO_INIT);
        obj.imax = json.optInt("imax", DEF_CONTROL_VALUE_NO_INIT);

        return obj;
    }
}
