/*
 * Forwards statistics events to a single static StatListener after adding the TV guid and the app
 * version as common properties. When no listener is set, reports are dropped and their properties
 * are left untouched.
 */
package com.tencent.smartscreen.video.push.stat;

import android.content.Context;

import com.tencent.smartscreen.video.push.PushUtils;
import com.tencent.smartscreen.video.push.data.TvInfo;

import java.util.Properties;

public class StatReporter {
    private static StatListener listener = null;

    public static void setListener(StatListener listener) {
        StatReporter.listener = listener;
    }

    private static Properties addCommonProperties(Properties properties) {
        // The caller's Properties object is changed in place, and a null guid is written as an
        // empty string.
        TvInfo tvInfo = PushUtils.createTvInfo();
        properties.setProperty("tv_guid", tvInfo.guid == null ? "" : tvInfo.guid);
        properties.setProperty("icsdk", PushUtils.getAppVersion());
        return properties;
    }

    public static void report(Context context, String eventId, Properties properties) {
        if (listener != null) {
            listener.report(context, eventId, addCommonProperties(properties));
        }
    }
}
