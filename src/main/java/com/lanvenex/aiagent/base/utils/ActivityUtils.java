package com.lanvenex.aiagent.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanvenex.aiagent.base.log.Logger2;

/**
 * Starts an activity from any context: a new task unless the context is an activity.
 */
public class ActivityUtils {
    public static boolean startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Logger2.error("ActivityUtils", "startActivity " + intent + " error: " + e);
            return false;
        }
    }
}
