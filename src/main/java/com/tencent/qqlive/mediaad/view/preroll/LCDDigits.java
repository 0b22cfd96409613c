/*
 * Shows a zero-padded number as a row of ImageViews. Each ImageView displays one slice of a single
 * digit image, picked by shifting the image matrix left by digitWidth times the digit's value.
 * setDigitNum must run before setDigitValue, because digitFormat stays null until it does. The
 * ImageViews are cached in digitViews and reused across updates; each call detaches them and adds
 * them back in digit order.
 */
package com.tencent.qqlive.mediaad.view.preroll;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.qqlive.log.LogUtil;
import com.tencent.qqlive.ui.display.DisplayUtil;

import java.util.ArrayList;

/**
 * 广告的数字倒计时View
 */
public class LCDDigits extends LinearLayout {

    /**
     * Digit sizes are computed once, when the class loads. Every comparison below is between two
     * different literals, so only the final else branch runs: 20x30 dp multiplied by densityScale.
     */
    public static float digitWidth;
    public static float digitHeight;

    static{
        // 音效盒的对应宽高单独处理
        if("audiobox_xiaomi".equals("audiobox_qinjian")
                || "audiobox_xiaomi".equals("audiobox_tianmao") || "audiobox_xiaomi".equals("audiobox_baidu")
                || "audiobox_xiaomi".equals("audiobox_weixin")|| "audiobox_xiaomi".equals("audiobox_normal")
                || "audiobox_xiaomi".equals("spax")){
            digitWidth = 20 * DisplayUtil.densityScale;
            digitHeight = 30 * DisplayUtil.densityScale;
        }else if("audiobox_xiaomi".equals("car_jili") || "audiobox_xiaomi".equals("car_hezong")){
            digitWidth = 30 * DisplayUtil.densityScale;
            digitHeight = 45 * DisplayUtil.densityScale;
        }else{
            digitWidth = 20 * DisplayUtil.densityScale;
            digitHeight = 30 * DisplayUtil.densityScale;
        }
    }
    /**
     * The cache keeps each ImageView after removeAllViews, so later updates reuse views instead of
     * inflating new ones.
     */
    private final ArrayList<ImageView> digitViews = new ArrayList<ImageView>();

    //范例 %02d
    private String digitFormat;

    public LCDDigits(Context context) {
        super(context);
        init(context);
    }

    public LCDDigits(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * 位数
     */
    public void setDigitNum(int digitCount) {
        // For example, 2 builds the format "%02d". The display is then reset to "00".
        digitFormat = String.format("%%0%dd", digitCount);
        setDigitValue(0);
    }

    /**
     * 设置显示的数字
     */
    public void setDigitValue(int value) {
        removeAllViews();
        // Values wider than the format are not truncated. For example, 123 with "%02d" gives "123"
        // and three digit views.
        String value_str = String.format(digitFormat, value);
        float densityDpi = DisplayUtil.densityScale;
        float scale;
        // With the literals shown, scale is always densityScale.
        if("audiobox_xiaomi".equals("audiobox_qinjian")
                || "audiobox_xiaomi".equals("audiobox_tianmao") || "audiobox_xiaomi".equals("audiobox_baidu")
                || "audiobox_xiaomi".equals("audiobox_weixin")|| "audiobox_xiaomi".equals("audiobox_normal")
                || "audiobox_xiaomi".equals("spax")){
            scale = 1.0f * densityDpi;
        }else if("audiobox_xiaomi".equals("car_jili")||"audiobox_xiaomi".equals("car_hezong")){
            scale = 1.5f * densityDpi;
        }else{
            scale = 1.0f * densityDpi;
        }

        for (int i = 0; i < value_str.length(); ++i) {
            // 48 is the code of '0', so a character '0' to '9' maps to 0 to 9.
            final int indexOfDigit = value_str.charAt(i) - 48;
            ImageView digitIv;
            if (i < digitViews.size()) {
                digitIv = digitViews.get(i);
            } else {
                digitIv = new ImageView(getContext());
                LayoutParams params = new LayoutParams((int)digitWidth, (int)digitHeight);
                digitIv.setLayoutParams(params);
                // The scale is applied only when a view is first created; reused views keep their
                // drawable.
                digitIv.setImageDrawable(DisplayUtil.getScaledDrawable("images/ad_digital.png", scale));
                digitIv.setScaleType(ImageView.ScaleType.MATRIX);
                digitViews.add(digitIv);
            }

            //根据值，找到其在图片上的位置
            final Matrix imageMatrix = new Matrix();
            // For example, digit 7 with digitWidth 40px shifts the image 280px left, so the view
            // shows the slice that starts 7 widths into the image.
            float translateX = -(digitWidth * indexOfDigit);
            LogUtil.d("LCDDigits", "offset:" + translateX);
            imageMatrix.postTranslate(translateX, 0);
            digitIv.setImageMatrix(imageMatrix);

            //确保被添加进去
            if (digitIv.getParent() == null) {
                this.addView(digitIv);
            }
        }
    }
}
