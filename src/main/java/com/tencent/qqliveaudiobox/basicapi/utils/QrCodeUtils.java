/*
 * Renders text as a QR code bitmap using ZXing. Callers set content and size on a QrOptions
 * through its chained setters. Charset UTF-8, error correction L, margin 1 and black-on-white
 * colors come from the constructor and have no setters. createQrBitmap turns these into encode
 * hints and asks QRCodeWriter for a BitMatrix of the requested size. It then copies the matrix
 * pixel by pixel into an ARGB_8888 bitmap.
 */
package com.tencent.qqliveaudiobox.basicapi.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tencent.qqlivetv.base.log.KTLog;

import java.util.Hashtable;

public class QrCodeUtils {
    /**
     * Width and height default to 0 and content to null until their setters are called.
     */
    public static class QrOptions {
        private String charset;
        private String content;
        private int foregroundColor;
        private int backgroundColor;
        private String errorCorrection;
        private int height;
        /**
         * Held as a string so it fits the String-valued hints table.
         */
        private String margin;
        private int width;

        public QrOptions() {
            this.charset = "UTF-8";
            this.errorCorrection = "L";
            this.margin = "1";
            this.foregroundColor = Color.BLACK;
            this.backgroundColor = Color.WHITE;
        }

        public QrOptions setWidth(int width) {
            this.width = width;
            return this;
        }

        public QrOptions setHeight(int height) {
            this.height = height;
            return this;
        }

        public QrOptions setContent(String content) {
            this.content = content;
            return this;
        }

        public int getWidth() {
            return this.width;
        }

        public int getHeight() {
            return this.height;
        }

        public String getCharset() {
            return this.charset;
        }

        public int getForegroundColor() {
            return this.foregroundColor;
        }

        public int getBackgroundColor() {
            return this.backgroundColor;
        }

        public String getContent() {
            return this.content;
        }

        public String getErrorCorrection() {
            return this.errorCorrection;
        }

        public String getMargin() {
            return this.margin;
        }
    }

    public static Bitmap createQrBitmap(QrOptions options) {
        // Null or empty content, or a negative size, returns null without encoding.
        if (!TextUtils.isEmpty(options.getContent()) && options.getWidth() >= 0 && options.getHeight() >= 0) {
            try {
                Hashtable<EncodeHintType, String> hints = new Hashtable();
                if (!TextUtils.isEmpty(options.getCharset())) {
                    hints.put(EncodeHintType.CHARACTER_SET, options.getCharset());
                }

                if (!TextUtils.isEmpty(options.getErrorCorrection())) {
                    hints.put(EncodeHintType.ERROR_CORRECTION, options.getErrorCorrection());
                }

                if (!TextUtils.isEmpty(options.getMargin())) {
                    hints.put(EncodeHintType.MARGIN, options.getMargin());
                }

                Writer writer = new QRCodeWriter();
                // Only WriterException is caught; other exceptions from the encoder or from bitmap
                // creation reach the caller.
                BitMatrix bm = writer.encode(options.getContent(), BarcodeFormat.QR_CODE, options.getWidth(), options.getHeight(), hints);
                // Row-major buffer: pixel (x, y) is at index y * width + x. Example: in a 200-wide
                // image, (3, 2) is index 403.
                int[] pixels = new int[options.getWidth() * options.getHeight()];

                for (int roundY = 0; roundY < options.getHeight(); ++roundY) {
                    for (int roundX = 0; roundX < options.getWidth(); ++roundX) {
                        if (bm.get(roundX, roundY)) {
                            pixels[roundY * options.getWidth() + roundX] = options.getForegroundColor();
                        } else {
                            pixels[roundY * options.getWidth() + roundX] = options.getBackgroundColor();
                        }
                    }
                }

                Bitmap map = Bitmap.createBitmap(options.getWidth(), options.getHeight(), Bitmap.Config.ARGB_8888);
                // The stride equals the width because rows are packed with no padding.
                map.setPixels(pixels, 0, options.getWidth(), 0, 0, options.getWidth(), options.getHeight());
                return map;
            } catch (WriterException e) {
                KTLog.printStackTrace(e);
                return null;
            }
        } else {
            return null;
        }
    }
}
