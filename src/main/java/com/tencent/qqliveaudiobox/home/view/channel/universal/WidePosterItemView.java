/*
 * Builds the wide poster cell in code: a vertical LinearLayout holding one FrameLayout of the
 * given width and height. Inside it the children stack in the order they are added: cover image,
 * bottom shadow, full-size mark label overlay and rank badge, so each later child draws over the
 * earlier ones. The views are package-private fields that WidePosterHolder fills on each bind.
 */
package com.tencent.qqliveaudiobox.home.view.channel.universal;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqliveaudiobox.home.HomeColors;
import com.tencent.qqliveaudiobox.home.HomeDrawables;
import com.tencent.qqliveaudiobox.home.HomeIds;
import com.tencent.qqliveaudiobox.uicomponent.marklabel.MarkLabelView;
import com.tencent.qqliveaudiobox.uicomponent.marklabel.TextSingleMarkLabel.MarkStyle;

public class WidePosterItemView extends LinearLayout {
    FrameLayout imageContainer;
    ImageView posterImage;
    MarkLabelView labelView;
    TextView rankText;
    /**
     * Text mark style registered for label position 2, the slot WidePosterHolder uses for the
     * title.
     */
    MarkStyle labelAttr;

    public WidePosterItemView(Context context, int width, int height) {
        super(context);
        initViews(context, width, height);
    }

    private void initViews(Context context, int width, int height) {
        final Resources r = context.getResources();
        setId(HomeIds.poster_item_root);
        setOrientation(LinearLayout.VERTICAL);
        // 外切的容器
        imageContainer = new FrameLayout(context);
        // The container and the image share the cell's exact pixel size, and the image is
        // centre-cropped into it.
        LinearLayout.LayoutParams containerLayoutParams = new LayoutParams(width, height);
        imageContainer.setId(HomeIds.poster_image_container);
        // setElevation exists only from Lollipop onward, so older versions skip the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            imageContainer.setElevation(0f);
        }
        imageContainer.setLayoutParams(containerLayoutParams);
        addView(imageContainer);
        // 视频封面图
        posterImage = new ImageView(context);
        FrameLayout.LayoutParams posterLayoutParams = new FrameLayout.LayoutParams(width, height);
        posterImage.setId(HomeIds.poster_image);
        posterImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        posterImage.setLayoutParams(posterLayoutParams);
        imageContainer.addView(posterImage);
        // 封面底部的阴影
        View shadowView = new View(context);
        // The shadow spans the full width with a height of 120 dp, anchored to the bottom edge of
        // the image.
        FrameLayout.LayoutParams shadowLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120.0F, r.getDisplayMetrics()));
        shadowLayoutParams.gravity = android.view.Gravity.BOTTOM;
        shadowView.setBackgroundResource(HomeDrawables.poster_bottom_shadow);
        shadowView.setLayoutParams(shadowLayoutParams);
        imageContainer.addView(shadowView);

        // 封面块的角标
        labelView = new MarkLabelView(context);
        // The label view covers the whole image, so marks can be drawn anywhere over it.
        FrameLayout.LayoutParams labelViewParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        labelView.setId(HomeIds.poster_mark_label);
        labelView.setLayoutParams(labelViewParams);
        imageContainer.addView(labelView);

        // 封面块文字角标的样式
        labelAttr = new MarkStyle();
        // These offsets and this text size apply only to position 2 marks, through the label
        // view's single-text drawer.
        labelAttr.offsetX = 16;
        labelAttr.offsetY = 16;
        labelAttr.textSize = 28.0f;
        labelView.getTextSingleDrawer().putStyle(2, labelAttr);

        // 排位
        rankText = new TextView(context);
        LayoutParams rankTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rankText.setId(HomeIds.poster_rank_text);
        rankText.setTextColor(r.getColor(HomeColors.rank_text_color));
        rankText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        rankText.setGravity(android.view.Gravity.CENTER);
        // Starts hidden; the holder shows it only for a positive rank.
        rankText.setVisibility(View.INVISIBLE);
        rankText.setBackground(r.getDrawable(HomeDrawables.rank_badge_bg));
        rankText.setLayoutParams(rankTextParams);
        // Added last, so the badge draws above the label overlay and the shadow.
        imageContainer.addView(rankText);

    }
}
