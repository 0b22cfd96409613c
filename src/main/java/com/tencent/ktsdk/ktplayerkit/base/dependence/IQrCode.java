/*
 * The host renders content into a QR-code Bitmap of the given width, height and margin.
 */
package com.tencent.ktsdk.ktplayerkit.base.dependence;

import android.graphics.Bitmap;

/**
 * 用于对二维码进行处理(也可以在外部进行处理在使用依赖)
 */
public interface IQrCode extends IBaseDependence {

    Bitmap createImage(int width, int height, int margin, String content);

}
