package com.tencent.ads.v2.normalad;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.adcore.utility.WorkThreadManager;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.service.AdMonitor;
import com.tencent.ads.service.AdResponse;
import com.tencent.ads.utility.FileCache;
import com.tencent.ads.v2.PlayerAdView;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.ErrorCode;

import java.util.ArrayList;

/**
 * A player ad shown as an image over the paused or playing video (pause, corner, IVB): after the
 * checks of the load it requests its ad; the answer's items are checked, their images loaded off
 * the UI thread, and then the view is shown.
 */
public class NormalAdView extends PlayerAdView {
    private static final String TAG = "NormalAdView";
    private volatile boolean imagesLoaded;

    public NormalAdView(Context context, int adType) {
        super(context, adType);
    }

    @Override
    protected void doLoadAd(AdRequest request) {
        super.doLoadAd(request);
        if (request != null && mErrorCode == null) {
            requestAd(request);
        }
    }

    @Override
    public void handlerAdResponse(AdResponse response) {
        super.handlerAdResponse(response);
        ErrorCode error = checkAdItems(response == null ? null : response.getAdItems());
        if (error != null) {
            fireFailedEvent(error);
            return;
        }
        final AdItem[] items = response.getAdItems();
        final long start = System.currentTimeMillis();
        WorkThreadManager.getInstance().getImmediateExecutor().execute(() -> {
            for (AdItem item : items) {
                if (!loadAdImage(mAdMonitor, item, start)) {
                    fireFailedEvent(new ErrorCode(ErrorCode.EC220, ErrorCode.EC220_MSG));
                    return;
                }
            }
            imagesLoaded = true;
            showUI();
        });
    }

    /** Attaching shows nothing until the images are in; the load shows the view itself then. */
    @Override
    protected void showUI() {
        if (imagesLoaded) {
            super.showUI();
        }
    }

    /** Null when the answer has an ad to show, else the error to fire. */
    protected ErrorCode checkAdItems(AdItem[] adItems) {
        if (adItems == null || adItems.length == 0) {
            return new ErrorCode(ErrorCode.EC101, ErrorCode.EC101_MSG);
        }
        return null;
    }

    /** Loads the item's image into it (from the file cache or the network); false when it fails. */
    protected boolean loadAdImage(AdMonitor adMonitor, AdItem adItem, long imageUrl2MemoryTimestamp) {
        ArrayList<String> urls = adItem == null ? null : adItem.getUrlList();
        if (urls == null || urls.isEmpty()) {
            return false;
        }
        Bitmap bitmap = FileCache.getBitmapWithMd5(urls.get(0), adItem.getImageMd5());
        if (bitmap == null) {
            AdCoreLog.w(TAG, "image failed: " + urls.get(0));
            return false;
        }
        adItem.setContentBitmap(bitmap);
        if (adMonitor != null) {
            adMonitor.setOid2Img(System.currentTimeMillis() - imageUrl2MemoryTimestamp);
        }
        onBlurImageLoaded(bitmap.copy(bitmap.getConfig(), false));
        return true;
    }

    /** Hands a copy of the loaded image to a view that blurs its background with it; the view owns the copy. */
    public void onBlurImageLoaded(Bitmap bitmap) {
        bitmap.recycle();
    }
}
