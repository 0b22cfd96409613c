/*
 * Calls onCreate or onDestroy on every module in an array, in array order; a null array does
 * nothing.
 */
package com.lanvenex.aiagent.base.module;

import android.content.Context;

public class ModuleDispatcher {

    /**
     * A null element throws NullPointerException, and an exception from one module skips every
     * module after it.
     */
    public static void destroyAll(Context appContext, AppModule[] modules) {
        if (modules == null) {
            return;
        }
        for (AppModule module : modules) {
            module.onDestroy(appContext);
        }
    }

    public static void createAll(Context appContext, AppModule[] modules) {
        if (modules == null) {
            return;
        }
        for (AppModule module : modules) {
            module.onCreate(appContext);
        }
    }
}
