/*
 * Shows toasts via ThreadUtils.post and drops repeats: the same text shown again within 2000 ms of
 * its last display is skipped.
 */
package com.lanvenex.aiagent.base.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    private static String lastMessage;
    private static long lastShowTime;

    public static void showToast(final Context context, final int resId, final int duration) {
        showToastText(context, context.getResources().getString(resId), duration);
    }

    public static void showToastText(final Context context, final String message, final int duration) {
        ThreadUtils.post(new Runnable() {

            @Override
            public void run() {
                // Example: "Saved" at t=0 shows, at t=1500 is skipped without moving lastShowTime,
                // at t=2500 shows again; a different message always shows.
                if (!message.equals(lastMessage)) {
                    Toast.makeText(context, message, duration).show();
                    lastShowTime = System.currentTimeMillis();
                } else if (System.currentTimeMillis() - lastShowTime > 2000) {
                    Toast.makeText(context, message, duration).show();
                    lastShowTime = System.currentTimeMillis();
                }
                lastMessage = message;
            }
        });
    }
}
