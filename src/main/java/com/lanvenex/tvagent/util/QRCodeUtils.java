/*
 * Renders text as a QR code bitmap with ZXing. The encoder's matrix is cropped to the symbol's
 * bounding box, a white border of qrMargin pixels is put back on each side, and every module is
 * painted black or white, pixel by pixel, into an RGB_565 bitmap. Null content, a matrix with no
 * set bits, or an encoding error gives null.
 */
package com.lanvenex.tvagent.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lanvenex.aiagent.base.log.Logger2;

import java.util.Hashtable;

public class QRCodeUtils {
    /**
     * 根据内容生成二维码图片
     *
     * @param qrWidth     二维码的宽（或者高）
     * @param qrHeight    二维码的高（或者宽）
     * @param qrMargin    二维码的图片边缘宽度（即上下左右）
     * @param strContent  二维码内容
     * @return Bitmap
     */
    public static Bitmap createQRCode(int qrWidth,int qrHeight,int qrMargin,String strContent){
        Logger2.debug("QRCodeUtils", "createImage:strContent=" + strContent + ", width=" + qrWidth + ", height=" + qrHeight +", margin="+qrMargin);
        if (strContent == null) {
            return null;
        }
        try {
            Logger2.debug("QRCodeUtils", "createImage:hints");
            Hashtable<EncodeHintType, String> hints = new Hashtable<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            QRCodeWriter writer = new QRCodeWriter();
            // qrWidth and qrHeight only set the encoder's target size. After cropping, the bitmap
            // is the symbol's own size plus 2*qrMargin in each direction.
            BitMatrix matrix = writer.encode(strContent, BarcodeFormat.QR_CODE, qrWidth, qrHeight, hints);
            // Cropping drops whatever white border the encoder left around the symbol, so qrMargin
            // alone sets the final border.
            matrix = cropWithMargin(matrix, qrMargin);
            if (matrix != null) {
                Logger2.debug("QRCodeUtils", "bitMatrix != null");
                int width = matrix.getWidth();
                int height = matrix.getHeight();
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                if (bitmap != null) {
                    for (int y = 0; y < height; y++) {
                        for (int x = 0; x < width; x++) {
                            if (matrix.get(x, y)) {
                                bitmap.setPixel(x, y, 0xff000000);
                            } else {
                                bitmap.setPixel(x, y, 0xffffffff);
                            }
                        }
                    }
                    return bitmap;
                }
            }

        } catch (WriterException e) {
            Logger2.error("QRCodeUtils", "createImage:ERR=" + e.getMessage()) ;
        }
        return null;
    }


    /**
     * getEnclosingRectangle gives {left, top, width, height} of the set bits, or null when none
     * are set. Each source bit at (left+k, top+l) moves to (margin+k, margin+l). Example: rect
     * {20,20,200,200} with margin 10 gives a 220x220 matrix whose symbol starts at (10,10).
     */
    private static BitMatrix cropWithMargin(BitMatrix matrix, int margin){
        int marginLR = 2 * margin;
        int marginTB = 2 * margin;
        int[] rect = matrix.getEnclosingRectangle();
        if(rect != null && rect.length > 3){
            int resWidth = rect[2] + marginLR;
            int resHeight = rect[3] + marginTB;
            BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
            resMatrix.clear();
            for (int i = margin; i < resWidth - margin; i++) {
                for (int j = margin; j < resHeight - margin; j++) {
                    if (matrix.get(i - margin + rect[0], j - margin + rect[1])) {
                        resMatrix.set(i, j);
                    }
                }
            }
            return resMatrix;
        }else{
            return null;
        }

    }

}
