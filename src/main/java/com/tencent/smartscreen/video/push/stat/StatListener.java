/*
 * Callback that receives a statistics event id, its properties and a context.
 */
package com.tencent.smartscreen.video.push.stat;

import android.content.Context;

import java.util.Properties;

public interface StatListener {
    void report(Context context, String eventId, Properties properties);
}
