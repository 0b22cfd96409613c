/*
 * Takes a ticker as an untyped key. attachTo draws the ticker's QR link as a code, adds this view
 * to the lower left of the parent, and records the ticker's QR config with AdManager as the
 * current go-on QR. After ticker.interval ms it removes itself and calls
 * removeCurrentGoOnQRConfig. Nothing is shown when the key is not an AdQRTicker, the ticker has no
 * qrConfig, the interval is 1000 ms or less, or no bitmap is produced.
 */
package com.tencent.ads.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.ads.data.AdTickerInfo;
import com.tencent.tads.main.AdManager;

/**
 * The go-on QR code left in the player's lower left corner after a midroll: the code of its
 * ticker's QR link, shown for the ticker's interval while it is the current go-on QR.
 */
public class AdQRCodeView extends FrameLayout {
    private static final String TAG = "AdQRCodeView";
    private static final int QR_SIZE = 240;
    private static final int MARGIN = 60;

    private final AdTickerInfo.AdQRTicker ticker;

    public AdQRCodeView(Context context, Object key) {
        super(context);
        // Any other key type leaves the ticker null, which turns attachTo into a no-op.
        ticker = key instanceof AdTickerInfo.AdQRTicker ? (AdTickerInfo.AdQRTicker) key : null;
    }

    public void attachTo(ViewGroup parent) {
        // The interval is in ms; exactly 1000 is still rejected.
        if (ticker == null || ticker.qrConfig == null || ticker.interval <= 1000) {
            return;
        }
        int height = parent.getHeight();
        Bitmap qr = AdCoreUtils.generateQrCode(parent.getWidth(), height, QR_SIZE, QR_SIZE, ticker.qrConfig.qrCodeUrl);
        if (qr == null) {
            AdCoreLog.w(TAG, "no qr code for " + ticker.qrConfig.qrCodeUrl);
            return;
        }
        ImageView image = new ImageView(getContext());
        image.setImageBitmap(qr);
        addView(image);
        // The 60-pixel design margin is scaled to the parent's height and used for both the left
        // and bottom edges.
        int margin = AdCoreUtils.getValueRelativeTo1080P(height, MARGIN);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT);
        params.setMargins(margin, 0, 0, margin);
        parent.addView(this, params);
        // The config is recorded only after the view is in the parent, so a failed generation
        // never leaves a current go-on config behind.
        AdManager.getInstance().setCurrentGoOnQRConfig(ticker.qrConfig);
        // The removal and the config clearing run together after the ticker's interval.
        postDelayed(() -> {
            parent.removeView(this);
            AdManager.getInstance().removeCurrentGoOnQRConfig();
        }, ticker.interval);
    }
}
