/*
 * Holds a lazily opened key-value store for H5 records, which LoginChargeUtils writes to. It also
 * builds the JSON reply string handed back to JavaScript API callers, made of ret, msg and a data
 * object.
 */
package com.tencent.smartscreen.video.utils;

import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.storage.LiteSharedPreferences;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class H5Utils {
    private static final String TAG = "H5Utils";
    private static LiteSharedPreferences cache;

    /**
     * Synchronized so concurrent first calls open the store only once; every later call returns
     * the same instance.
     */
    public static synchronized LiteSharedPreferences getCache() {
        final LiteSharedPreferences liteSharedPreferences = cache;
        if (liteSharedPreferences != null) {
            return liteSharedPreferences;
        }
        return cache = LiteSharedPreferences.open("h5_info_record");
    }

    /**
     * 创建标准的jsonapi回调
     */
    public static String buildJsApiReturnMsg(int ret, String msg, HashMap<String, Object> spc) {
        // Example: ret 0, msg null and an empty or null spc give a string like
        // {"ret":0,"msg":"","data":{}}. putOpt leaves out entries whose value is null. If building
        // throws, the error is logged and the empty string is returned.
        String jsValue = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("ret", ret);
            jsonObject.putOpt("msg", (msg == null) ? "" : msg);
            JSONObject data = new JSONObject();
            if (spc != null && !spc.isEmpty()) {
                for (Map.Entry<String, Object> entry : spc.entrySet()) {
                    data.putOpt(entry.getKey(), entry.getValue());
                }
            }
            jsonObject.putOpt("data", data);
            jsValue = jsonObject.toString();
        } catch (JSONException e) {
            KTLog.e(TAG, "getJSAPIReturnMsg error:" + e.getMessage());
        }

        final String value = jsValue;
        KTLog.i(TAG, "getJSAPIReturnMsg,value:" + value);
        return value;
    }
}
