/*
 * Persists the latest server-time result as string prefs and rebuilds it on load.
 * saveServerTimeInfo flattens a ServerTimeInfo into a Hashtable and hands it to PrefStore on a
 * background task. loadServerTimeInfo reads the whole pref map back into a fresh ServerTimeInfo.
 * IP details travel as one dash-joined string of six fields, written by joinIpDetail and read by
 * parseIpDetail.
 */
package com.lanvenex.lib.timealign.storage;

import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.lib.timealign.IPDetail;
import com.lanvenex.lib.timealign.ServerTimeInfo;
import com.lanvenex.lib.timealign.util.BackgroundExecutor;
import com.lanvenex.lib.timealign.util.TimeAlignLog;

import java.util.Hashtable;
import java.util.Map;

// 保存时间
public final class ServerTimeStore {

    public static ServerTimeInfo loadServerTimeInfo(final Context context) {
        ServerTimeInfo timeInfo = null;
        try {
            timeInfo = new ServerTimeInfo();
            Map<String, String> prefMap = PrefStore.getAllPrefs(context);
            try {
                // A missing entry makes parseLong throw NumberFormatException; it is logged and
                // serverTime keeps the value the new ServerTimeInfo started with.
                timeInfo.serverTime = Long.parseLong(prefMap.get("latest_server_time"));
            } catch (Exception e) {
                TimeAlignLog.error(e.getMessage());
            }
            timeInfo.randomKey = prefMap.get("random_key");
            timeInfo.clientIp = prefMap.get("client_ip");
            timeInfo.ipDetail = parseIpDetail(prefMap.get("ip_detail"));
            timeInfo.extraIpDetail = parseIpDetail(prefMap.get("extra_ip_detail"));
            timeInfo.areaId = prefMap.get("area_id");
        } catch (Exception e) {
            TimeAlignLog.error(e.getMessage());
            e.printStackTrace();
        }
        // After an error the partly filled object is still returned, not null, unless the
        // constructor itself failed.
        return timeInfo;
    }

    public static void saveServerTimeInfo(final Context context, final ServerTimeInfo info,
            final long deltaTime) {
        //后台线程异步保存
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Fields of info are read when the task runs, not at this call, so changes made to
                // info before then are what get saved.
                Hashtable<String, String> ht = new Hashtable<>();
                ht.put("latest_server_time", String.valueOf(info.serverTime));
                ht.put("delta_time", String.valueOf(deltaTime));
                // Hashtable rejects null values with NullPointerException, hence putIfNotNull for
                // the optional strings; serverTime and the joined details are never null.
                putIfNotNull(ht, "random_key", info.randomKey);
                putIfNotNull(ht, "client_ip", info.clientIp);
                ht.put("ip_detail", joinIpDetail(info.ipDetail));
                ht.put("extra_ip_detail", joinIpDetail(info.extraIpDetail));
                putIfNotNull(ht, "area_id", info.areaId);
                PrefStore.putAllPrefs(context, ht);
            }
        });
    }

    private static void putIfNotNull(Hashtable<String, String> ht, String key, String value) {
        if (value != null) {
            ht.put(key, value);
        }
    }

    private static IPDetail parseIpDetail(String ipString) {
        IPDetail detail = new IPDetail();
        if (!TextUtils.isEmpty(ipString)) {
            // Limit -1 keeps trailing empty fields, so "a-b-c-ip-d-" still yields six parts with
            // town empty; any other count, as when a field itself holds a dash, leaves every field
            // unset.
            String[] array = ipString.split("-", -1);
            if (array.length == 6) {
                detail.backbone = array[0];
                detail.city = array[1];
                detail.country = array[2];
                detail.ip = array[3];
                detail.province = array[4];
                detail.town = array[5];
            }
        }
        return detail;
    }

    private static String joinIpDetail(IPDetail detail) {
        if (detail != null) {
            return TextUtils
                    .join("-", new String[]{detail.backbone, detail.city, detail.country, detail.ip,
                            detail.province, detail.town});
        }
        // A null detail is stored as an empty string, which parseIpDetail reads back as an
        // IPDetail with no fields set.
        return "";
    }

}
