package com.tencent.ads.v2.videoad;

import android.graphics.Bitmap;

import com.tencent.ads.data.DownloadItem;
import com.tencent.ads.service.ImageLoad;

/** Keeps a download ad's app logo with its download, for the host's download panel. */
class AppLogoLoadListener implements ImageLoad.LoadListener {
    final VideoAdView videoAdView;
    final ImageLoad load;
    final DownloadItem downloadItem;

    AppLogoLoadListener(VideoAdView videoAdView, ImageLoad load, DownloadItem downloadItem) {
        this.videoAdView = videoAdView;
        this.load = load;
        this.downloadItem = downloadItem;
    }

    @Override
    public void onReceived(Bitmap bitmap) {
        if (bitmap != null) {
            downloadItem.extraParams = bitmap;
        }
    }
}
