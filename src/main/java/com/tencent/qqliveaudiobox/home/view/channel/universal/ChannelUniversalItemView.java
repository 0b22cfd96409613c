/*
 * Builds, in code, the card for one channel item: a fixed-size poster area stacked above a
 * one-line title and a one-line subtitle. The poster area is a FrameLayout that layers, in the
 * order added, the center-cropped poster, a 120dp bottom gradient, a full-size mark label overlay
 * and an initially invisible badge. The caller's width and height size only the poster area. The
 * view re-runs updateForConfiguration on each attach and on each configuration change.
 */
package com.tencent.qqliveaudiobox.home.view.channel.universal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqliveaudiobox.basicapi.NightModeHelper;
import com.tencent.qqliveaudiobox.home.HomeColors;
import com.tencent.qqliveaudiobox.home.HomeDrawables;
import com.tencent.qqliveaudiobox.home.HomeIds;
import com.tencent.qqliveaudiobox.home.HomeStrings;
import com.tencent.qqliveaudiobox.uicomponent.autosize.AutoSizeHelper;
import com.tencent.qqliveaudiobox.uicomponent.marklabel.MarkLabelView;
import com.tencent.qqliveaudiobox.uicomponent.marklabel.TextSingleMarkLabel.MarkStyle;
import com.tencent.qqlivetv.base.utils.AppContext;

/**
 * Only the sized constructor exists, so the view can't be inflated from XML; the lint check for
 * that is silenced.
 */
@SuppressLint("ViewConstructor")
public class ChannelUniversalItemView extends LinearLayout {

    /**
     * Package-private, so same-package code can fill these views without getters.
     */
    FrameLayout container;
    ImageView posterImage;
    TextView titleView;
    TextView subtitleView;
    TextView badgeView;
    MarkLabelView markLabel;
    MarkStyle markLabelStyle;

    public ChannelUniversalItemView(Context context, int width, int height) {
        super(context);
        initViews(context, width, height);
    }

    private void initViews(final Context context, int width, int height) {
        final Resources resources = context.getResources();

        // Ids let other code find these children with findViewById.
        this.setId(HomeIds.rootId);
        this.setOrientation(LinearLayout.VERTICAL);

        container = new FrameLayout(context);
        // The poster area takes the caller's width and height in pixels.
        LayoutParams layoutParams = new LayoutParams(width, height);
        container.setId(HomeIds.containerId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Elevation exists only from Lollipop on; zero keeps the poster area flat.
            container.setElevation(0);
        }
        container.setLayoutParams(layoutParams);
        this.addView(container);

        posterImage = new ImageView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        posterImage.setId(HomeIds.posterImageId);
        posterImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        posterImage.setLayoutParams(params);
        container.addView(posterImage);

        // Added after the poster, so it draws over the poster's bottom 120dp.
        View gradientView = new View(context);
        params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 120, resources.getDisplayMetrics()));
        params.gravity = Gravity.BOTTOM;
        gradientView.setBackgroundResource(HomeDrawables.gradientBackground);
        gradientView.setLayoutParams(params);
        container.addView(gradientView);

        // Fills the poster area and draws above both the poster and the gradient.
        markLabel = new MarkLabelView(context);
        params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        markLabel.setId(HomeIds.markLabelId);
        markLabel.setLayoutParams(params);
        container.addView(markLabel);

        final MarkStyle topLeft = new MarkStyle();
        markLabelStyle = topLeft;
        // Offsets are 16 and 16; label text is 26 at a 1400 design width and 36 otherwise.
        topLeft.offsetX = 16;
        topLeft.offsetY = 16;
        topLeft.textSize = AutoSizeHelper.designWidth == 1400 ? 26f : 36f;
        // Gravity.NO_GRAVITY is 0, so the style is registered under plain Gravity.LEFT.
        markLabel.getTextSingleDrawer().putStyle(Gravity.NO_GRAVITY + Gravity.LEFT, markLabelStyle);

        // 50sp converted to pixels becomes the fixed height of both text rows, so the rows grow
        // with the user's font scale.
        int heightSp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 50, resources.getDisplayMetrics());
        titleView = new TextView(context);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                heightSp);
        titleView.setId(HomeIds.titleId);
        params2.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, resources.getDisplayMetrics());
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setLineSpacing((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, resources.getDisplayMetrics()), 1.0F);
        titleView.setMaxLines(1);
        // Night and day mode both give 36sp here.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, NightModeHelper.isNightMode(context.getResources().
                getConfiguration()) ? 36 : 36);
        titleView.setTextColor(resources.getColor(HomeColors.titleTextColor));
        titleView.setLayoutParams(params2);
        // The content description is read through the application context, not the view's context.
        titleView.setContentDescription(AppContext.getContext().getString(HomeStrings.channelDescription));
        this.addView(titleView);

        subtitleView = new TextView(context);
        params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                heightSp);
        subtitleView.setId(HomeIds.subtitleId);
        params2.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, resources.getDisplayMetrics());
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        subtitleView.setLineSpacing((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, resources.getDisplayMetrics()), 1.0F);
        subtitleView.setMaxLines(1);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        subtitleView.setTextColor(resources.getColor(HomeColors.subtitleTextColor));
        subtitleView.setLayoutParams(params2);
        this.addView(subtitleView);

        // The badge wraps its text and sits in the poster area's top-left corner, FrameLayout's
        // default. It starts invisible.
        badgeView = new TextView(context);
        params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        badgeView.setId(HomeIds.badgeId);
        badgeView.setTextColor(resources.getColor(HomeColors.badgeTextColor));
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        badgeView.setGravity(Gravity.CENTER);
        badgeView.setVisibility(View.INVISIBLE);
        badgeView.setBackground(resources.getDrawable(HomeDrawables.badgeBackground));
        badgeView.setLayoutParams(params2);
        container.addView(badgeView);

        // Configuration changes reach a view only while it is attached. Each attach therefore
        // re-applies the current configuration, which covers changes made while the view was
        // detached.
        this.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                updateForConfiguration(context.getResources().getConfiguration());
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateForConfiguration(newConfig);
    }

    public void updateForConfiguration(Configuration newConfig) {
        // nothing depends on the configuration yet
    }
}
