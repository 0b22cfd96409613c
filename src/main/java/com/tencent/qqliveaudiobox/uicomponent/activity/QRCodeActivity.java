/*
 * Shows a QR code for a url that arrives through the router, under a title bar captioned with a
 * title from the same route. onCreate first injects url and title, then builds the base layout,
 * finds the image view and calls createQrCode. createQrCode renders the bitmap on a worker thread
 * and posts it back to the main thread. The remaining overrides report touch, configuration,
 * result, new-intent and user-interaction events to monitoring and reporting hooks around the
 * default handling.
 */
package com.tencent.qqliveaudiobox.uicomponent.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.tencent.qmethod.pandoraex.monitor.MethodMonitor;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.utils.UriUtils;
import com.tencent.qqliveaudiobox.basicapi.utils.QrCodeUtils;
import com.tencent.qqliveaudiobox.uicomponent.DimenRes;
import com.tencent.qqliveaudiobox.uicomponent.IdRes;
import com.tencent.qqliveaudiobox.uicomponent.LayoutIds;
import com.tencent.qqlivetv.base.utils.HandlerUtils;

@com.evvira.rogers.vrouter.annotation.Route(path = "/uicomponent/QRCodeActivity")
public class QRCodeActivity extends TitleBarActivity {

    /**
     * Overwritten in onCreate by the injector from intent extras, possibly with null.
     */
    public String url = "";
    public String title = "";
    private ImageView qrImageView;

    @Override
    protected int getLayoutId() {
        return LayoutIds.qrCodeActivity;
    }

    @Override
    protected String getTitleText() {
        return title;
    }

    // 在工作线程生成二维码，再回到主线程显示
    public void createQrCode(String url) {
        // A null or empty url shows no code and posts no work.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        HandlerUtils.postToWork(new Runnable() {
            @Override
            public void run() {
                // Side length in pixels from a dimension resource, used for both width and height,
                // so the bitmap is square.
                int wh = getResources().getDimensionPixelSize(DimenRes.qrCodeSize);
                final Bitmap bitmap = QrCodeUtils.createQrBitmap(
                        new QrCodeUtils.QrOptions()
                                .setContent(UriUtils.decodeSafe(url))
                                .setWidth(wh)
                                .setHeight(wh));
                // Drops the result if the activity began finishing while the bitmap was being
                // built; a finish that starts after this check is not caught.
                if (isFinishing()) {
                    return;
                }
                HandlerUtils.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        // Views may only be touched on the main thread; qrImageView was assigned
                        // in onCreate before this work was posted.
                        qrImageView.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection must come before super.onCreate, because the base onCreate builds the title
        // bar from getTitleText, which reads title.
        com.evvira.rogers.vrouter.launcher.VRouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
        // The image view exists only after super.onCreate has inflated this layout into the base
        // class's content container.
        qrImageView = (ImageView) findViewById(IdRes.qrCodeImage);
        createQrCode(url);
    }

    @Override
    protected boolean isTitleBarVisible() {
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Reports the event before dispatch, then again afterwards with whether it was consumed.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true);
        boolean result = super.dispatchTouchEvent(ev);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, result, false);
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MethodMonitor.beforeActivityOnResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        MethodMonitor.beforeActivityOnNewIntent(this, intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }

}
