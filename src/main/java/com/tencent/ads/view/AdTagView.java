/*
 * Builds a small rounded label that marks content as an advertisement, optionally prefixed with a
 * download or open-app text. Callers get the view's single Builder from getBuilder(), chain
 * setters that write straight into the view's own fields, and then call build(). build() turns
 * those fields into a background drawable, one TextView and pixel padding. Nothing the setters
 * change becomes visible until build() runs again, and build() can be repeated because it first
 * removes the previous label.
 */
package com.tencent.ads.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.ads.utility.Utils;

/**
 * 曝光标识view
 */
public class AdTagView extends LinearLayout {

    /**
     * build() joins these label parts. It uses the download text or the open text, whichever is
     * enabled, then the separator, then adText. With neither enabled, the label is just adText.
     */
    private static final String adText = "广告";
    private static final String separator = " | ";
    private static final String downloadAppText = "下载APP";
    private static final String openAppText = "打开APP";

    /**
     * Only build() sets this flag, and Builder.isBuilt() reports it. Nothing clears it, so after
     * the first build it stays true even when settings change afterwards.
     */
    private boolean built = false;
    /**
     * getBuilder() creates this lazily. Every Builder setter returns this field so calls can be
     * chained.
     */
    private Builder builder;
    /**
     * The order is left, top, right, bottom, in dp. build() converts the values to pixels.
     */
    private float[] padding = new float[]{4, 1, 4, 2};//左上右下内边距

    private int backgroundColor = 0xFF0D8BF4;//背景色
    private boolean hasStroke = false;//是否有边框描边
    private int strokeColor = 0xA51D92F5;//边框颜色
    /**
     * This width is used directly as a layer inset, so it is in pixels, unlike cornerRadius and
     * padding, which are in dp.
     */
    private int strokeWidth = 1;//边框宽度
    private float cornerRadius = 3;//圆角半径dp
    private int textColor = 0xFFFFFFFF;//字体颜色
    private float textSize = 11;//字体大小
    private boolean fakeBold = false;//字体是否加粗

    private boolean showDownloadApp = false;//是否显示"下载APP"
    private boolean showOpenApp = false;//是否显示"打开APP"

    public AdTagView(Context context) {
        super(context);
    }

    public AdTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Repeated calls return the same Builder, so settings from earlier calls accumulate on this
     * view.
     */
    public Builder getBuilder() {
        if (builder == null) {
            builder = new Builder();
        }
        return builder;
    }

    /**
     * Inner class, so each setter mutates the enclosing AdTagView's fields; nothing is drawn until
     * build().
     */
    public class Builder {

        /**
         * 设置内边距
         *
         * @param left   向左 (单位：dp)
         * @param top    向上 (单位：dp)
         * @param right  向右 (单位：dp)
         * @param bottom 向下 (单位：dp)
         * @return
         */
        public Builder setPadding(float left, float top, float right, float bottom) {
            // The four values are stored in left, top, right, bottom order to match the array
            // layout that build() reads.
            AdTagView.this.padding[0] = left;
            AdTagView.this.padding[1] = top;
            AdTagView.this.padding[2] = right;
            AdTagView.this.padding[3] = bottom;
            return builder;
        }

        /**
         * 设置字体颜色
         *
         * @param color
         * @return
         */
        public Builder setTextColor(int color) {
            AdTagView.this.textColor = color;
            return builder;
        }

        /**
         * 是否显示"打开APP"
         *
         * @param show
         * @return
         */
        public Builder setShowOpenApp(boolean show) {

            AdTagView.this.showOpenApp = show;
            return builder;
        }

        /**
         * 设置描边宽度
         *
         * @param width
         * @return
         */
        public Builder setStrokeWidth(int width) {
            // Setting a width also turns the stroke on. No setter in the Builder turns it off
            // again.
            AdTagView.this.hasStroke = true;
            AdTagView.this.strokeWidth = width;
            return builder;
        }

        /**
         * 设置字体大小
         *
         * @param size
         * @return
         */
        public Builder setTextSize(float size) {
            AdTagView.this.textSize = size;
            return builder;
        }

        /**
         * 设置描边颜色
         *
         * @param color
         * @return
         */
        public Builder setStrokeColor(int color) {
            // As with the width, choosing a stroke colour implicitly enables the stroke.
            AdTagView.this.hasStroke = true;
            AdTagView.this.strokeColor = color;
            return builder;
        }

        /**
         * 是否显示"下载APP"
         *
         * @param show
         * @return
         */
        public Builder setShowDownloadApp(boolean show) {
            AdTagView.this.showDownloadApp = show;
            return builder;
        }

        /**
         * 设置背景色
         *
         * @param color
         * @return
         */
        public Builder setBackgroundColor(int color) {
            AdTagView.this.backgroundColor = color;
            return builder;
        }

        /**
         * 设置圆角半径
         *
         * @param radius (单位：dp)
         * @return
         */
        public Builder setCornerRadius(float radius) {
            AdTagView.this.cornerRadius = radius;
            return builder;
        }

        /**
         * 开启加粗
         *
         * @param bold
         */
        public Builder setFakeBold(boolean bold) {
            AdTagView.this.fakeBold = bold;
            return builder;
        }

        /**
         * 开启描边
         *
         * @return
         */
        public Builder enableStroke() {
            AdTagView.this.hasStroke = true;
            return builder;
        }

        /**
         * 创建并返回曝光标识view
         *
         * @return
         */
        public AdTagView build() {
            // Clearing old children lets build() run more than once while the view still holds a
            // single label TextView.
            if (getChildCount() > 0) {
                removeAllViews();
            }
            setGravity(Gravity.CENTER);
            setOrientation(LinearLayout.HORIZONTAL);

            GradientDrawable backgroundDrawable = new GradientDrawable();
            backgroundDrawable.setColor(backgroundColor);
            // The dp radius is multiplied by density and truncated to int. For example, 3 dp at
            // density 2.0 gives 6 px, and at density 1.5 it gives 4 px (4.5 truncated).
            backgroundDrawable.setCornerRadius((int) (cornerRadius * AdCoreUtils.sDensity));

            if (hasStroke) {
                GradientDrawable strokeDrawable = new GradientDrawable();
                strokeDrawable.setColor(strokeColor);
                strokeDrawable.setCornerRadius((int) (cornerRadius * AdCoreUtils.sDensity));
                // Layer 0 is the stroke and is drawn first, so the background layer paints over
                // it.
                LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{strokeDrawable, backgroundDrawable});
                // The stroke layer is pushed right and down by strokeWidth, and the background
                // stops strokeWidth short of the right and bottom edges. The stroke colour
                // therefore shows only as a strip along the right and bottom edges; with width 1
                // that strip is one pixel wide.
                layerDrawable.setLayerInset(0, strokeWidth, strokeWidth, 0, 0);
                layerDrawable.setLayerInset(1, 0, 0, strokeWidth, strokeWidth);
                AdTagView.this.setBackgroundDrawable(layerDrawable);
            } else {
                AdTagView.this.setBackgroundDrawable(backgroundDrawable);
            }

            String firstText = null;
            // When both flags are true, the download text wins and the open text is ignored.
            if (showDownloadApp) {
                firstText = downloadAppText;
            } else if (showOpenApp) {
                firstText = openAppText;
            }
            String text;
            if (firstText != null) {
                text = firstText + separator + adText;
            } else {
                text = adText;
            }
            TextView textView = new TextView(getContext());
            textView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            textView.setText(text);
            textView.setTextColor(textColor);
            // The size is given in dp, so it scales with screen density but not with the user's
            // font-scale setting.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            textView.getPaint().setFakeBoldText(fakeBold);
            AdTagView.this.addView(textView);

            // Padding is applied last, converting each dp value with Utils.dip2px. The defaults
            // give 4, 1, 4 and 2 dp.
            AdTagView.this.setPadding(Utils.dip2px(padding[0]),
                    Utils.dip2px(padding[1]),
                    Utils.dip2px(padding[2]),
                    Utils.dip2px(padding[3]));

            // This marks the view as built for isBuilt(); the same AdTagView is returned so it can
            // be added to a layout directly.
            AdTagView.this.built = true;
            return AdTagView.this;
        }

        public boolean isBuilt() {
            return built;
        }
    }
}
