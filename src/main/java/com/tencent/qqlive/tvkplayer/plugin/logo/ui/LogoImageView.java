/*
 * An image view that also carries a Bitmap reference for callers to set and read back.
 */
package com.tencent.qqlive.tvkplayer.plugin.logo.ui;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.appcompat.widget.AppCompatImageView;

public class LogoImageView extends AppCompatImageView {
    /**
     * 图片资源
     */
    private Bitmap bitmap;

    public LogoImageView(Context context) {
        super(context);
    }

    /**
     * 获取bitmap
     *
     * @return bitmap
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * 设置Bitmap
     *
     * @param bitmap bitmap
     */
    public void setBitmap(Bitmap bitmap) {
        // Only stores the reference; nothing here draws it or hands it to the image view.
        this.bitmap = bitmap;
    }

}
