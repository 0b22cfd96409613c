/*
 * Keeps the Application passed to init and the flag passed to setDebug in two static fields, which
 * subclasses such as BaseInjector and ContextProvider share. get, getContext, getAppContext and
 * getInstance all return that same Application, which is null until init runs. isDebug,
 * isDebuggable and getConfig all return the flag, which is false until setDebug runs.
 */
package com.tencent.qqlive.modules.baseinjector;

import android.app.Application;
import android.content.Context;

/** The application and the debug flag that the launcher hands to the base libraries at start. */
public class AppContext {
    private static Application application;
    private static boolean debug;

    public static void init(Application app) {
        application = app;
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static Application get() {
        return application;
    }

    public static Context getContext() {
        return application;
    }

    public static Context getAppContext() {
        return application;
    }

    public static Context getInstance() {
        return application;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static boolean isDebuggable() {
        return debug;
    }

    public static boolean getConfig() {
        return debug;
    }
}
