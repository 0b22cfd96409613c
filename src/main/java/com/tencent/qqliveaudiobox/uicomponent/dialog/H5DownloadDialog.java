/*
 * Centred download dialog that shows a QR code generated from a content string. It sizes its
 * window from two dimensions, each capped to the screen. It returns its dim layout as the content
 * view, so the base dialog's voice check only needs the app's car-monitor switch to be on.
 */
package com.tencent.qqliveaudiobox.uicomponent.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.tencent.qqlive.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.basicapi.utils.QrCodeUtils;
import com.tencent.qqliveaudiobox.uicomponent.DimenRes;
import com.tencent.qqliveaudiobox.uicomponent.IdRes;
import com.tencent.qqliveaudiobox.uicomponent.LayoutIds;
import com.tencent.qqliveaudiobox.uicomponent.ResIds;

public class H5DownloadDialog extends BaseDialog {
    private View mRootView;
    private View mDimLayout;
    private ImageView mQrCodeImage;

    public H5DownloadDialog(Activity context) {
        super(context, ResIds.transparentDialogTheme);
        Window window = getWindow();
        mRootView = View.inflate(context, LayoutIds.dialog_h5_download, null);
        // Sizing and content are applied only when a window exists; the views are looked up from
        // the inflated root either way.
        if (window != null) {
            window.setContentView(mRootView);
            WindowManager.LayoutParams lp = window.getAttributes();
            int width = context.getResources().getDimensionPixelSize(DimenRes.h5_dialog_width);
            int height = context.getResources().getDimensionPixelSize(DimenRes.h5_dialog_height);
            // Caps the width at the screen width; for example, a 1200 px dimension on a 1024 px
            // screen gives 1024.
            width = width > DisplayUtils.getScreenWidth() ? DisplayUtils.getScreenWidth() : width;
            // The height cap leaves room for the status bar: a 720 px screen with a 40 px bar caps
            // the height at 680.
            int screenHeight = DisplayUtils.getScreenHeight() - DisplayUtils.getStatusBarHeight();
            height = height > screenHeight ? screenHeight : height;
            lp.width = width;
            lp.height = height;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }
        setCanceledOnTouchOutside(true);
        mDimLayout = mRootView.findViewById(IdRes.dim_layout);
        mQrCodeImage = mRootView.findViewById(IdRes.qr_code_image);
    }

    @Override
    public View getContentView() {
        // Non-null after construction, which makes the base isVoiceReady depend only on the
        // car-monitor switch.
        return mDimLayout;
    }

    public void showQrCode(String content) {
        // Always renders a 350 x 350 bitmap, replacing whatever image was shown before.
        Bitmap qrBitmap = QrCodeUtils.createQrBitmap(new QrCodeUtils.QrOptions()
                .setContent(content)
                .setWidth(350)
                .setHeight(350));
        mQrCodeImage.setImageBitmap(qrBitmap);
    }

}
