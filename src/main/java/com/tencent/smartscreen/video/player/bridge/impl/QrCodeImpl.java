/*
 * Answers every QR image request with null, whatever the size, margin or content, so no bitmap is
 * produced here.
 */
package com.tencent.smartscreen.video.player.bridge.impl;

import android.graphics.Bitmap;

import com.tencent.ktsdk.ktplayerkit.base.dependence.IQrCode;

public class QrCodeImpl implements IQrCode {
    @Override
    public Bitmap createImage(int width, int height, int margin, String content) {
        return null;
    }
}
