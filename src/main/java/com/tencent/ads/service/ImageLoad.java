package com.tencent.ads.service;

import android.graphics.Bitmap;

/** One image the load service fetches (through the file cache), until it is cancelled. */
public class ImageLoad {

    /** Hears the image, or null when it could not be had. */
    public interface LoadListener {
        void onReceived(Bitmap bitmap);
    }

    private final String url;
    private volatile boolean closed;
    private LoadListener loadListener;

    public ImageLoad(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public boolean isClosed() {
        return closed;
    }

    public void cancel() {
        closed = true;
    }

    public LoadListener getLoadListener() {
        return loadListener;
    }

    public void setListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }
}
