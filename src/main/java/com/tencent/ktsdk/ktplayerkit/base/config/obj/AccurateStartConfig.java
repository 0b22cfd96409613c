/*
 * Holds two lists of definition names read from the accurate_start_config string and decides
 * whether a definition switch needs accurate start. get() builds one shared instance on first use
 * with double-checked locking on the volatile field, and the lists are not reloaded afterwards.
 */
package com.tencent.ktsdk.ktplayerkit.base.config.obj;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.ktsdk.ktplayerkit.base.config.PlayerKitConfigs;
import com.tencent.ktsdk.ktplayerkit.utils.KTPlayerLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccurateStartConfig {
    private static final String CFG_KEY_LAST_DEFN = "lastDefn";
    private static final String CFG_KEY_TARGET_DEFN = "targetDefn";
    private static final String TAG = "AccurateStartConfig";

    /**
     * Volatile, so a thread that skips the lock still sees a fully built instance.
     */
    private static volatile AccurateStartConfig sConfig;
    @Nullable
    private List<String> lastDefn;
    @Nullable
    private List<String> targetDefn;

    public AccurateStartConfig() {
        // These defaults stay when the config string is empty or cannot be parsed; both lists then
        // hold only "audio".
        lastDefn = Collections.singletonList("audio");
        targetDefn = Collections.singletonList("audio");
    }

    public static AccurateStartConfig get() {
        if (sConfig == null){
            synchronized (DanmakuPerfConfig.class){
                if (sConfig == null){
                    sConfig = readFromLocal();
                    KTPlayerLog.debug(TAG, "create : " + sConfig.toString());
                }
            }
        }
        return sConfig;
    }

    /**
     * 获取一个字符串List
     */
    private static List<String> optStringList(JSONObject object, String keyName) {
        // A missing or non-array key gives an empty list, not null. Elements go through optString,
        // so a number 5 becomes "5".
        JSONArray array = object.optJSONArray(keyName);
        List<String> list = new ArrayList<>();
        if (array != null){
            int len = array.length();
            for (int i = 0; i < len; i++) {
                list.add(array.optString(i));
            }
        }
        return list;
    }

    @NonNull
    private static AccurateStartConfig readFromLocal() {
        AccurateStartConfig config = new AccurateStartConfig();
        String string = PlayerKitConfigs.accurate_start_config.get();

        // Empty or null input keeps the "audio" defaults.
        if (TextUtils.isEmpty(string)){
            return config;
        }

        try {
            JSONObject object = new JSONObject(string);
            // Once the JSON parses, both lists are replaced even when a key is absent. So
            // {"lastDefn":["hd"]} gives lastDefn [hd] and an empty targetDefn, which drops
            // "audio".
            config.lastDefn = optStringList(object, CFG_KEY_LAST_DEFN);
            config.targetDefn = optStringList(object, CFG_KEY_TARGET_DEFN);
        } catch (Exception e) {
            KTPlayerLog.error(TAG,e);
        }
        return config;
    }

    /**
     * 判断当前清晰度切换是否需要精准起播
     */
    public boolean isDefnAccurateStart(@Nullable String lastDefn, @Nullable String targetDefn){
        // Either match is enough. With the default lists, ("audio", "hd") and ("hd", "audio") both
        // return true, and ("hd", "shd") returns false. A null argument just fails its own check.
        if (lastDefn != null && this.lastDefn != null && this.lastDefn.contains(lastDefn)){
            return true;
        }
        return targetDefn != null && this.targetDefn != null && this.targetDefn.contains(targetDefn);
    }

    @Override
    public String toString() {
        return "{" +
                CFG_KEY_LAST_DEFN + '=' + lastDefn +
                ", " + CFG_KEY_TARGET_DEFN + '=' + targetDefn +
                '}';
    }
}
