/*
 * Builds a white rounded card holding a QR code image above a one-line caption that shows the
 * template's link URL. Card and image sizes come from the screen's absolute size, scaled by the
 * template's view width and height (treated as percentages) and by an extra factor of a scaled 768
 * over 1920. The image view is created empty and handed out through getQRCodeView for the caller
 * to fill.
 */
package com.tencent.tads.stream;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.ads.data.AdTemplateInfo;

public class ReUseEffectQRCodeView extends LinearLayout {

    private static final String TAG = "ReUseEffectQRCodeView";

    private ImageView mQRCodeView;
    private TextView mTipsView;

    public ReUseEffectQRCodeView(Context context, AdTemplateInfo qrInfo) {
        super(context);
        initView(qrInfo);
    }

    /**
     * A null template leaves the layout empty, and getQRCodeView then returns null.
     */
    private void initView(AdTemplateInfo qrInfo) {
        if (qrInfo == null) {
            return;
        }
        // The float cast before dividing by 1920 matters: in int arithmetic, any scaled value
        // under 1920 would give a factor of 0 and a zero-sized card. For example, with sAbsWidth
        // 1920, a view width of 20 and a factor f, the width is 1920 * 20 * f / 100 = 384f pixels.
        int absViewWidth = (int) (AdCoreUtils.sAbsWidth * qrInfo.getViewWidth() *
                ((float) AdCoreUtils.getValueRelativeWidthTo1920P(AdCoreUtils.sAbsWidth, 768) / 1920) / 100);
        int absViewHeight = (int) (AdCoreUtils.sAbsHeight * qrInfo.getViewHeight() *
                ((float) AdCoreUtils.getValueRelativeWidthTo1920P(AdCoreUtils.sAbsWidth, 768) / 1920) / 100);

        // Padding and caption margin are scaled from the card width rather than the screen, so
        // they shrink with smaller cards.
        int padding = AdCoreUtils.getValueRelativeWidthTo1920P(absViewWidth, 10);
        int textTopMargin = AdCoreUtils.getValueRelativeWidthTo1920P(absViewWidth, 6);

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        mQRCodeView = new ImageView(getContext());
        mQRCodeView.setScaleType(ImageView.ScaleType.FIT_XY);

        // Width uses the 1920-based helper and height uses the 1080-based one, each applied to the
        // card size and the template value, then multiplied by the same factor as above.
        int qrcodeViewWidth = (int) (AdCoreUtils.getValueRelativeWidthTo1920P(absViewWidth, qrInfo.getViewWidth()) *
                ((float) AdCoreUtils.getValueRelativeWidthTo1920P(AdCoreUtils.sAbsWidth, 768) / 1920));
        int qrcodeViewHeight = (int) (AdCoreUtils.getValueRelativeTo1080P(absViewHeight, qrInfo.getViewHeight()) *
                ((float) AdCoreUtils.getValueRelativeWidthTo1920P(AdCoreUtils.sAbsWidth, 768) / 1920));
        LayoutParams qrCodeLayoutParams = new LayoutParams(qrcodeViewWidth, qrcodeViewHeight);
        addView(mQRCodeView, qrCodeLayoutParams);

        mTipsView = new TextView(getContext());
        mTipsView.setGravity(Gravity.CENTER_HORIZONTAL);
        mTipsView.setTextColor(Color.BLACK);
        mTipsView.setMaxLines(1);
        mTipsView.setIncludeFontPadding(false);
        mTipsView.setEllipsize(TextUtils.TruncateAt.END);
        // The caption text size reuses the padding value, in pixels.
        mTipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, padding);
        mTipsView.setText(qrInfo.getLinkUrl());
        LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params1.topMargin = textTopMargin;
        addView(mTipsView, params1);

        setPadding(padding, padding, padding, padding);
        setupBackground(absViewWidth);
    }

    private void setupBackground(int absViewWidth) {

        // RoundRectShape takes eight values, an x and a y radius for each of the four corners, so
        // every corner gets the same scaled radius; the null inner shape fills the whole
        // rectangle.
        int cornerRadius = AdCoreUtils.getValueRelativeWidthTo1920P(absViewWidth, 2);
        float[] radius = {cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                cornerRadius, cornerRadius, cornerRadius, cornerRadius};
        RoundRectShape rr = new RoundRectShape(radius, null,
                null);
        ShapeDrawable bgDrawable = new ShapeDrawable(rr);
        bgDrawable.getPaint().setColor(Color.WHITE);
        bgDrawable.getPaint().setStyle(Paint.Style.FILL);
        setBackgroundDrawable(bgDrawable);
    }

    public ImageView getQRCodeView() {
        return mQRCodeView;
    }
}
