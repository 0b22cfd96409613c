/*
 * A RelativeLayout that shows a title and, below it, a single row of ad choices, and reports the
 * index of the tapped choice to an OptionClickListener. Each choice is an OptionItemView: a
 * thumbnail, an icon bitmap laid over it and a caption underneath. Every size starts as a design
 * pixel value, and applySizes scales it from a 1080x1920 base. It picks the portrait or landscape
 * set from the orientation and enlarges the set by ENLARGE_FACTOR when there are at most two
 * choices. setAdItems rebuilds the choices, while setOrientation recomputes the sizes and relayout
 * writes them into the existing layout params. OptionItemView reads the outer size fields both
 * when it is built and in updateLayout, so applySizes must run before either of them.
 */
package com.tencent.ads.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.ads.data.AdItem;
import com.tencent.ads.utility.Utils;
import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;

import java.util.ArrayList;

public class AdOptionsView extends RelativeLayout {

    /**
     * Log tag, used only for the warning given when choices are rebuilt over existing ones.
     */
    private static final String TAG = "ADSELECTOR";

    /**
     * Portrait design values, in pixels for a 1920-pixel-tall base screen, scaled against the
     * current screen height. The text size is in dip and is not scaled.
     */
    private static final int PORTRAIT_TITLE_TOP_MARGIN = 160;
    private static final int PORTRAIT_TITLE_BOTTOM_MARGIN = 108;
    private static final int PORTRAIT_ITEM_MARGIN = 13;
    private static final int PORTRAIT_ITEM_WIDTH = 600;
    private static final int PORTRAIT_ITEM_HEIGHT = 410;
    private static final int PORTRAIT_IMAGE_WIDTH = 600;
    private static final int PORTRAIT_IMAGE_HEIGHT = 338;
    private static final int PORTRAIT_ICON_TOP_MARGIN = 140;
    private static final int PORTRAIT_ICON_SIZE = 108;
    private static final int PORTRAIT_TEXT_LEFT_MARGIN = 12;
    private static final int PORTRAIT_TEXT_SIZE = 12;

    /**
     * Landscape design values, in pixels for a 1080-pixel-wide base screen, scaled against the
     * current screen width.
     */
    private static final int LANDSCAPE_TITLE_TOP_MARGIN = 98;
    private static final int LANDSCAPE_TITLE_BOTTOM_MARGIN = 39;
    private static final int LANDSCAPE_ITEM_MARGIN = 8;
    private static final int LANDSCAPE_ITEM_WIDTH = 338;
    private static final int LANDSCAPE_ITEM_HEIGHT = 262;
    private static final int LANDSCAPE_IMAGE_WIDTH = 338;
    private static final int LANDSCAPE_IMAGE_HEIGHT = 190;
    private static final int LANDSCAPE_ICON_TOP_MARGIN = 55;
    private static final int LANDSCAPE_ICON_SIZE = 108;
    private static final int LANDSCAPE_TEXT_LEFT_MARGIN = 12;
    private static final int LANDSCAPE_TEXT_SIZE = 12;

    /**
     * Orientation value that selects the portrait set; any other value takes the landscape set.
     */
    private static final int VERTICAL_MODE = 2;

    //不超过两个选项时，相关尺寸的放大倍数
    private static final double ENLARGE_FACTOR = 1.2;

    //通用参数
    private static final int SCREEN_WIDTH_BASE = 1080;
    /**
     * Example: on a screen 2340 pixels high, portrait item width 600 becomes 600 * 2340 / 1920 =
     * 731.
     */
    private static final int SCREEN_HEIGHT_BASE = 1920;

    private static final int BLACK_COLOR = Color.BLACK;
    private static final int ITEM_BACKGROUND_COLOR = 0xFFF3F4F4;
    /**
     * Anchor id for the BELOW rule of every choice, so the title must be added before any choice.
     */
    private static final int TITLE_VIEW_ID = 80000;
    /**
     * Each choice gets ITEM_ID_BASE + its index, so choice i can be placed RIGHT_OF the id of
     * choice i - 1.
     */
    private static final int ITEM_ID_BASE = 90000;
    /**
     * Reused in every choice; RelativeLayout resolves rules only among children of the same
     * parent, so the repeat does not clash.
     */
    private static final int IMAGE_VIEW_ID = 100000;
    private static final String TITLE_TEXT = "选择喜欢的广告播放吧";

    /**
     * Last orientation given; createOptionViews reuses it when the choices are rebuilt.
     */
    private int orientation;
    /**
     * Screen height in portrait and screen width otherwise, taken from AdCoreUtils at each
     * applySizes call.
     */
    private int screenSize;
    /**
     * The computed pixel sizes below are written only by applySizes and read by the title, the
     * choices and relayout.
     */
    private int titleTopMargin;
    private int titleBottomMargin;
    private int itemMargin;
    private int itemWidth;
    private int itemHeight;
    private int imageWidth;
    private int imageHeight;
    private int iconTopMargin;
    private int iconSize;
    private int textLeftMargin;
    private int textSize;

    private TextView titleView;
    /**
     * Choices in ad order: entry i came from adItems[i], has id ITEM_ID_BASE + i and reports index
     * i on click.
     */
    private final ArrayList<OptionItemView> optionViews = new ArrayList<>();
    /**
     * Only stored and returned; a click on a choice does not change it.
     */
    private int selectedIndex;

    public interface OptionClickListener {
        void onOptionSelected(int index);
    }

    /**
     * May stay null; a click is then only passed to EventCollector.
     */
    private OptionClickListener listener = null;

    /**
     * Sizes are computed without enlargement because no choices exist yet, and the title takes its
     * margins from them. Background 0 is fully transparent.
     */
    public AdOptionsView(Context context, int orientation) {
        super(context);
        this.orientation = orientation;
        this.applySizes(orientation, false);
        this.createTitleView();
        this.setBackgroundColor(0);
    }

    /**
     * Enlargement follows the current number of choices, so it also applies when there are none.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
        applySizes(orientation, (optionViews.size() <= 2));
        relayout();
    }

    /**
     * Portrait example on a 1080x2340 screen: item height 410 * 2340 / 1920 = 499, icon size 108 *
     * 2340 / 1920 = 131. With enlargement these become 598 and 157.
     */
    private void applySizes(int orientation, boolean enableEnlargeFactor) {
        if (orientation == VERTICAL_MODE)
        {
            this.screenSize = AdCoreUtils.sHeight;
            this.titleTopMargin = scale(PORTRAIT_TITLE_TOP_MARGIN, this.screenSize, SCREEN_HEIGHT_BASE);
            this.titleBottomMargin = scale(PORTRAIT_TITLE_BOTTOM_MARGIN, this.screenSize, SCREEN_HEIGHT_BASE);
            this.itemWidth = scale(PORTRAIT_ITEM_WIDTH, this.screenSize, SCREEN_HEIGHT_BASE);
            this.itemHeight = scale(PORTRAIT_ITEM_HEIGHT, this.screenSize, SCREEN_HEIGHT_BASE);
            this.imageWidth = scale(PORTRAIT_IMAGE_WIDTH, this.screenSize, SCREEN_HEIGHT_BASE);
            this.imageHeight = scale(PORTRAIT_IMAGE_HEIGHT, this.screenSize, SCREEN_HEIGHT_BASE);
            this.itemMargin = scale(PORTRAIT_ITEM_MARGIN, this.screenSize, SCREEN_HEIGHT_BASE);
            this.iconTopMargin = scale(PORTRAIT_ICON_TOP_MARGIN, this.screenSize, SCREEN_HEIGHT_BASE);
            this.iconSize = scale(PORTRAIT_ICON_SIZE, this.screenSize, SCREEN_HEIGHT_BASE);
            this.textLeftMargin = scale(PORTRAIT_TEXT_LEFT_MARGIN, this.screenSize, SCREEN_HEIGHT_BASE);
            this.textSize = PORTRAIT_TEXT_SIZE;
        } else {
            this.screenSize = AdCoreUtils.sWidth;
            this.titleTopMargin = scale(LANDSCAPE_TITLE_TOP_MARGIN, this.screenSize, SCREEN_WIDTH_BASE);
            this.titleBottomMargin = scale(LANDSCAPE_TITLE_BOTTOM_MARGIN, this.screenSize, SCREEN_WIDTH_BASE);
            this.itemWidth = scale(LANDSCAPE_ITEM_WIDTH, this.screenSize, SCREEN_WIDTH_BASE);
            this.itemHeight = scale(LANDSCAPE_ITEM_HEIGHT, this.screenSize, SCREEN_WIDTH_BASE);
            this.imageWidth = scale(LANDSCAPE_IMAGE_WIDTH, this.screenSize, SCREEN_WIDTH_BASE);
            this.imageHeight = scale(LANDSCAPE_IMAGE_HEIGHT, this.screenSize, SCREEN_WIDTH_BASE);
            this.itemMargin = scale(LANDSCAPE_ITEM_MARGIN, this.screenSize, SCREEN_WIDTH_BASE);
            this.iconTopMargin = scale(LANDSCAPE_ICON_TOP_MARGIN, this.screenSize, SCREEN_WIDTH_BASE);
            this.iconSize = scale(LANDSCAPE_ICON_SIZE, this.screenSize, SCREEN_WIDTH_BASE);
            this.textLeftMargin = scale(LANDSCAPE_TEXT_LEFT_MARGIN, this.screenSize, SCREEN_WIDTH_BASE);
            this.textSize = LANDSCAPE_TEXT_SIZE;
        }

        // Compound assignment casts the double product back to int, which truncates: 731 * 1.2 =
        // 877.2 becomes 877, and text size 12 * 1.2 = 14.4 becomes 14.
        if (enableEnlargeFactor) {
            this.itemWidth *= ENLARGE_FACTOR;
            this.itemHeight *= ENLARGE_FACTOR;
            this.imageWidth *= ENLARGE_FACTOR;
            this.imageHeight *= ENLARGE_FACTOR;
            this.itemMargin *= ENLARGE_FACTOR;
            this.iconTopMargin *= ENLARGE_FACTOR;
            this.iconSize *= ENLARGE_FACTOR;
            this.textLeftMargin *= ENLARGE_FACTOR;
            this.textSize *= ENLARGE_FACTOR;
        }
    }

    /**
     * The title sits at the top, centred. Its bottomMargin adds to the gap above every choice laid
     * out BELOW it.
     */
    private void createTitleView() {
        final TextView tv = new TextView(this.getContext());
        tv.setId(TITLE_VIEW_ID);
        tv.setText(TITLE_TEXT);
        tv.setTextColor(Color.WHITE);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.topMargin = this.titleTopMargin;
        lp.bottomMargin = this.titleBottomMargin;
        this.addView(tv, lp);
        this.titleView = tv;
    }

    /**
     * Edits the existing layout params in place. Changing their fields does not trigger a layout
     * by itself, which is why requestLayout is called at the end.
     */
    private void relayout() {
        RelativeLayout.LayoutParams tempLp = (RelativeLayout.LayoutParams) this.titleView.getLayoutParams();
        tempLp.topMargin = this.titleTopMargin;
        tempLp.bottomMargin = this.titleBottomMargin;
        for (int i = 0; i < this.optionViews.size(); i++) {
            RelativeLayout.LayoutParams optionViewLp = (RelativeLayout.LayoutParams) this.optionViews.get(i).getLayoutParams();
            optionViewLp.width = this.itemWidth;
            optionViewLp.height = this.itemHeight;
            // Left and right margins together give a gap of 2 * itemMargin between neighbouring
            // choices.
            optionViewLp.leftMargin = optionViewLp.rightMargin = this.itemMargin;
            this.optionViews.get(i).updateLayout();
        }

        this.requestLayout();
    }

    /**
     * Removes every choice from the layout as well as the list, so a rebuild never keeps stale
     * views.
     */
    private void removeOptionViews() {
        for (int i = 0; i < this.optionViews.size(); i++) {
            this.removeView(this.optionViews.get(i));
        }
        this.optionViews.clear();
    }

    /**
     * Builds one choice per ad item, in array order. An empty array leaves only the title.
     */
    private void createOptionViews(AdItem[] adItems) {
        if (this.optionViews.size() != 0) {
            AdCoreLog.w(TAG, "Ad options already exist!");
            this.removeOptionViews();
        }

        // Must run before the choices are built, because the OptionItemView constructor reads
        // these size fields.
        this.applySizes(this.orientation, (adItems.length <= 2));

        // Loaded once and shared by every choice as its icon.
        final Bitmap playImage = AdCoreUtils.bitmapFromAssets("images/ad_play.png");
        final int count = adItems.length;
        final ArrayList<OptionItemView> tempOptionViews = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            final Bitmap thumbnail = adItems[i].getThumbnail();
            final String selectorText = adItems[i].getSelectorText();
            final OptionItemView optionView = new OptionItemView(this.getContext(), thumbnail, selectorText, playImage);
            final int id = ITEM_ID_BASE + i;
            optionView.setId(id);
            optionView.setBackgroundColor(ITEM_BACKGROUND_COLOR);
            final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(this.itemWidth, this.itemHeight);
            lp.leftMargin = lp.rightMargin = this.itemMargin;
            lp.addRule(RelativeLayout.BELOW, TITLE_VIEW_ID);
            // Choice 0 has no RIGHT_OF rule and starts at the left edge; each later choice chains
            // to the right of the one before it.
            if (i >= 1) {
                lp.addRule(RelativeLayout.RIGHT_OF, id - 1);
            }

            optionView.setOnClickListener(new ItemClickListener(i));
            this.addView(optionView, lp);
            tempOptionViews.add(optionView);
        }
        // The list is filled only after every choice has been added to the layout.
        this.optionViews.addAll(tempOptionViews);
    }

    /**
     * Multiplying before dividing keeps precision in integer arithmetic, and the result is
     * truncated. Landscape example: item width 338 on a screen 720 pixels wide gives 338 * 720 /
     * 1080 = 225.
     */
    private int scale(int desiredPixel, int currentScreenWidth, int screenWidthBase) {
        return desiredPixel * currentScreenWidth / screenWidthBase;
    }

    public void setListener(OptionClickListener listener) {
        this.listener = listener;
    }

    /**
     * Posts an AdOptionsVisibilityRunnable with the value to this view's queue, so it runs later
     * on the UI thread rather than now.
     */
    public void setVisibilityLater(int visibility) {
        this.post(new AdOptionsVisibilityRunnable(this, visibility));
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    /**
     * Replaces the default TITLE_TEXT.
     */
    public void setTitle(String title) {
        this.titleView.setText(title);
    }

    /**
     * Rebuilds all choices from the new items and recomputes sizes from the new count.
     */
    public void setAdItems(AdItem[] adItems) {
        this.removeOptionViews();
        this.createOptionViews(adItems);
    }

    /**
     * One choice. It takes its sizes from the enclosing view's current fields.
     */
    private class OptionItemView extends RelativeLayout {
        private final ImageView imageView;
        private final TextView textView;
        private final ImageView iconView;
        /**
         * Kept as fields so updateLayout can change sizes in place without re-adding the children.
         */
        private final LayoutParams imageLp, textLp, iconLp;

        OptionItemView(Context context, Bitmap thumbnail, String text, Bitmap icon) {
            super(context);

            this.imageView = new ImageView(this.getContext());
            this.imageView.setId(IMAGE_VIEW_ID);
            this.imageView.setImageBitmap(thumbnail);
            // FIT_XY stretches the thumbnail to exactly imageWidth x imageHeight, ignoring its
            // aspect ratio.
            this.imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            this.imageLp = new LayoutParams(imageWidth, imageHeight);
            this.imageLp.addRule(ALIGN_PARENT_LEFT);
            this.imageLp.addRule(ALIGN_PARENT_TOP);
            this.addView(this.imageView, this.imageLp);

            this.textView = new TextView(this.getContext());
            this.textView.setText(text);
            this.textView.setTextColor(BLACK_COLOR);
            this.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            this.textView.setGravity(Gravity.CENTER_VERTICAL);

            // The caption spans the full width from below the image to the bottom of the choice.
            // It is centred vertically within that space.
            this.textLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            this.textLp.leftMargin = textLeftMargin;
            this.textLp.addRule(RelativeLayout.BELOW, IMAGE_VIEW_ID);
            this.textLp.addRule(ALIGN_PARENT_LEFT);
            this.textLp.addRule(ALIGN_PARENT_RIGHT);
            this.textLp.addRule(ALIGN_PARENT_BOTTOM);
            this.addView(this.textView, this.textLp);

            this.iconView = new ImageView(this.getContext());
            this.iconView.setImageBitmap(icon);
            this.iconView.setScaleType(ImageView.ScaleType.FIT_XY);

            // Added after the image so it is drawn on top of it, centred horizontally and
            // iconTopMargin down from the top.
            this.iconLp = new LayoutParams(iconSize, iconSize);
            this.iconLp.topMargin = iconTopMargin;
            this.iconLp.addRule(ALIGN_PARENT_TOP);
            this.iconLp.addRule(CENTER_HORIZONTAL);
            this.addView(this.iconView, this.iconLp);
        }

        /**
         * Only edits values and never requests a layout itself; relayout calls requestLayout after
         * all choices are updated.
         */
        void updateLayout() {
            this.imageLp.width = imageWidth;
            this.imageLp.height = imageHeight;
            this.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            this.textLp.leftMargin = textLeftMargin;
            this.iconLp.width = this.iconLp.height = iconSize;
            this.iconLp.topMargin = iconTopMargin;
        }
    }

    /**
     * Captures the choice index at creation, so a click always reports the position the choice was
     * built for.
     */
    private class ItemClickListener implements OnClickListener {
        private final int index;

        public ItemClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            // The before and after hooks bracket the listener call, and they run even when no
            // listener is set.
            EventCollector.getInstance().onViewClickedBefore(v);
            if (listener != null) {
                listener.onOptionSelected(this.index);
            }
            EventCollector.getInstance().onViewClicked(v);
        }
    }
}
