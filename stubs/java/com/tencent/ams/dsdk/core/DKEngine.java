// Stand-in for the DSDK dynamic-ad engine entry (outside code): global settings are kept; no JS engine runs here.
package com.tencent.ams.dsdk.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

public class DKEngine {

    public interface DeviceInfoGetter {
        String getGuid();

        String getQimei36();

        String getOaid();

        String getTaid();
    }

    public interface OnViewCreateListener {
        void onViewCreateStart();

        boolean onInterceptViewCreate(View rootView, int code, Runnable viewTreeObserverListener);

        void onViewCreate(View rootView, int code);

        void onViewInitializeError(int code);

        void onViewInitialized();

        void onViewLoadComplete();
    }

    public static class CreateViewInfo {
        public Context context;
        public ViewGroup container;
        public Map<String, String> params;
        public OnViewCreateListener onViewCreateListener;
    }

    private static boolean debug;
    private static Context context;
    private static Map<String, String> globalParams;
    private static DeviceInfoGetter deviceInfoGetter;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void setGlobalParams(Context ctx, Map<String, String> params) {
        context = ctx;
        globalParams = params;
    }

    public static void setDeviceInfoGetter(DeviceInfoGetter getter) {
        deviceInfoGetter = getter;
    }

    public static void preloadFrontEndSrc() {
    }
}
