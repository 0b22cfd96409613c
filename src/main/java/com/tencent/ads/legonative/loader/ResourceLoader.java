package com.tencent.ads.legonative.loader;

/** A loader of remote resources for native-layout ads; the listener hears each load's outcome. */
public abstract class ResourceLoader {

    public interface LoadListener {
        void onLoadStart(String url);

        void onLoadFinish(String url, Object result);

        void onLoadFailed(String url, String reason);
    }
}
