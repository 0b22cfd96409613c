/*
 * Adapts the SDK's ImageLoad callback to ResourceLoader.LoadListener through one shared instance.
 * loadImage reports the start synchronously, queues the load on LoadService, and maps the bitmap
 * callback to finish or fail.
 */
package com.tencent.ads.legonative.loader;

import com.tencent.ads.service.ImageLoad;
import com.tencent.ads.service.LoadService;

/** Loads an image by URL through the ad SDK's load service (and its file cache). */
public class ImageLoader extends ResourceLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void loadImage(String url, LoadListener listener) {
        if (listener != null) {
            listener.onLoadStart(url);
        }
        ImageLoad load = new ImageLoad(url);
        load.setListener(bitmap -> {
            // A null listener is allowed; the load still runs, but nothing is notified.
            if (listener == null) {
                return;
            }
            // A null bitmap is the only failure signal, and it is reported with a fixed reason.
            if (bitmap != null) {
                listener.onLoadFinish(url, bitmap);
            } else {
                listener.onLoadFailed(url, "image not loaded");
            }
        });
        LoadService.getInstance().loadImage(load);
    }
}
