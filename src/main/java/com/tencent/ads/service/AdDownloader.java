package com.tencent.ads.service;

/** The download side of a download ad. */
public class AdDownloader {

    /** Opens a URL (the landing page) when the download cannot go ahead. */
    public interface OpenUrlCallback {
        void openUrl(String url);
    }
}
