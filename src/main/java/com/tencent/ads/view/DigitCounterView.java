/*
 * Draws an integer as a row of image digits, each an ImageView that shows one slice of a shared
 * digit image. The constructor fixes a zero-padded format from the digit count and draws 0.
 * setDigits clears the row, then reuses cached ImageViews or creates new ones, one per character
 * of the formatted number.
 */
package com.tencent.ads.view;

import android.content.Context;
import android.graphics.Matrix;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.ads.utility.Utils;
import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.adcore.utility.AdCoreUtils;

import java.util.ArrayList;

class DigitCounterView extends LinearLayout {
    public static final float DIGIT_SCALE = 1.5f;
    /**
     * These sizes are fixed when the class initializes, from sDensity's value at that moment.
     */
    public static final float DIGIT_WIDTH = 10.0f * AdCoreUtils.sDensity;
    public static final float DIGIT_HEIGHT = AdCoreUtils.sDensity * 15.0f;

    private final ArrayList<ImageView> digitViews = new ArrayList<>();
    private final String digitFormat;

    DigitCounterView(Context context, int digitCount) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // "%%" yields a literal percent sign, so a digit count of 2 produces the format %02d.
        digitFormat = String.format("%%0%dd", digitCount);
        setDigits(0);
    }

    void setDigits(int digits) {
        removeAllViews();
        // The digit count is a minimum width: 7 gives "07", while 123 gives "123" and three views.
        String format = String.format(digitFormat, digits);
        float scale = AdCoreUtils.sDensity / 2.0f;
        int index = 0;
        for (int i = 0; i < format.length(); i++) {
            // Subtracting 48, the character code of '0', turns the character into its digit value.
            int digit = format.charAt(i) - 48;
            if (index >= digitViews.size()) {
                ImageView imageView = new ImageView(getContext());
                imageView.setLayoutParams(new LayoutParams((int) DIGIT_WIDTH, (int) DIGIT_HEIGHT));
                imageView.setImageDrawable(AdCoreUtils.drawableFromAssets("images/ad_digital.png", scale, false));
                imageView.setScaleType(ImageView.ScaleType.MATRIX);
                digitViews.add(imageView);
            }
            ImageView imageView = digitViews.get(index);
            Matrix matrix = new Matrix();
            // Shifts the image left by one digit width per unit, e.g. at density 2.0 digit 7 moves
            // it 140 pixels, so that digit's slice fills the view.
            matrix.postTranslate(-(DIGIT_WIDTH * digit), 0.0f);
            AdCoreLog.d("offset:" + (-(DIGIT_WIDTH * digit)));
            imageView.setImageMatrix(matrix);
            // removeAllViews detached every cached view, so each is added back in order; views
            // beyond the current length stay cached but unattached.
            if (imageView.getParent() == null) {
                addView(imageView);
            }
            index++;
        }
    }
}
