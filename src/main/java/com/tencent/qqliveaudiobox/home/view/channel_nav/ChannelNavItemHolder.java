/*
 * Binds one ChannelNavInfo to a tab view and restyles it as focus and selection move. bindViewData
 * shows either the plain title or, when the info carries an icon URL, a remote icon in place of
 * the title. The focus and selection callbacks look up this holder's own item through the nav's
 * data. If the matching selected or normal icon URL is present they reload that image; otherwise
 * they switch the title between bold accent styling with the indicator shown and normal styling.
 * Icons are scaled to the title's text height, so the title keeps its size even while hidden.
 */
package com.tencent.qqliveaudiobox.home.view.channel_nav;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.recyclerNav.NavItem;
import com.recyclerNav.NavViewHolder;
import com.recyclerNav.RecyclerNav;
import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.module.videoreport.constants.ExposurePolicy;
import com.tencent.qqlive.utils.ColorUtils;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.NightModeHelper;
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.home.HomeColors;
import com.tencent.qqliveaudiobox.home.HomeDrawables;
import com.tencent.qqliveaudiobox.home.HomeIds;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.uicomponent.customview.UIModeTextView;
import com.tencent.qqliveaudiobox.uicomponent.glide.CustomRequestOptions;
import com.tencent.qqliveaudiobox.uicomponent.glide.GlideImageLoader;
import com.tencent.qqliveaudiobox.uicomponent.voice.VoiceSceneUtils;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceProxyDelegate;

import org.json.JSONObject;

public class ChannelNavItemHolder extends NavViewHolder {

    /**
     * Accent colour for the chosen tab; if parsing it fails, parseColorWithFallback yields white
     * instead.
     */
    private static String selectedColor = "#FF6022";
    private UIModeTextView titleView;
    private ImageView iconView;
    private View indicatorView;

    public ChannelNavItemHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(HomeIds.navItemTitle);
        iconView = itemView.findViewById(HomeIds.navItemIcon);
        indicatorView = itemView.findViewById(HomeIds.navItemIndicator);
        initViews();
    }

    private void initViews() {

    }

    /**
     * Returns the URL for the given state of the item at itemPos, or null in three cases: the nav
     * has no data, the position is out of range (including -1, which getAdapterPosition gives for
     * an unbound holder), or the item's data isn't a ChannelNavInfo. Callers then fall back to
     * text styling.
     */
    private String getIconUrl(RecyclerNav adapter, int itemPos, boolean isSelect) {
        if (adapter.getNavDatas() == null || itemPos < 0 || itemPos >= adapter.getNavDatas().size()) {
            return null;
        }
        String iconUrl = null;
        NavItem navItem = adapter.getNavDatas().get(itemPos);
        if (navItem != null && navItem.getData() instanceof ChannelNavInfo) {
            ChannelNavInfo channelNavInfo = (ChannelNavInfo) navItem.getData();
            iconUrl = isSelect ? channelNavInfo.selectedIconUrl : channelNavInfo.iconUrl;
        }
        return iconUrl;
    }

    private void loadIcon(String iconUrl) {
        // Decoded as RGB_565, two bytes per pixel instead of four, which drops alpha but halves
        // bitmap memory.
        GlideImageLoader.loadIntoTarget(iconView.getContext(), new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                int bitmapWidth = resource.getWidth();
                int bitmapHeight = resource.getHeight();

                int layoutHeight = (int) titleView.getTextSize();
                // Keeps the bitmap's aspect ratio at the title's text height: a 120x40 bitmap with
                // 24 px text gives 24 * 120 / 40 = 72 px wide, and integer maths truncates any
                // remainder.
                int layoutWidth = layoutHeight * bitmapWidth / bitmapHeight;

                DisplayUtils.setLayoutSize(iconView, layoutWidth, layoutHeight);
                iconView.setImageBitmap(resource);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {

            }
        }, iconUrl, new CustomRequestOptions().format(DecodeFormat.PREFER_RGB_565));
    }

    @Override
    public void onItemFocusedChange(float focusRate, View focusView, int itemPos, RecyclerNav adapter) {
        // The holder's own position is compared with the focused position, so a holder that
        // receives this callback for another item restyles itself as unfocused.
        final int curPos = getAdapterPosition();
        final boolean isSelect = curPos == itemPos;
        final String iconUrl = getIconUrl(adapter, curPos, isSelect);
        if (!TextUtils.isEmpty(iconUrl)) {
            // With an icon, only the image is swapped; text styling, background and indicator are
            // left as they are.
            loadIcon(iconUrl);
        } else {
            if (isSelect) {
                titleView.getPaint().setFakeBoldText(true);
                titleView.setTextColor(ColorUtils.parseColorWithFallback(selectedColor, "#ffffff"));

                // The background highlight is only touched when the mini player is on, choosing
                // the night or day drawable from the current configuration.
                if (AppConfig.getInstance().isMiniPlayerEnabled()) {
                    boolean isNightMode = NightModeHelper.isNightMode(itemView.getResources().getConfiguration());
                    itemView.setBackground(itemView.getResources().getDrawable(isNightMode ? HomeDrawables.navItemSelectedBgNight : HomeDrawables.navItemSelectedBg));
                }
                setViewVisibility(indicatorView, View.VISIBLE);
            } else {
                titleView.getPaint().setFakeBoldText(false);
                titleView.setTextColor(focusView.getContext().getResources().getColor(HomeColors.navItemTextNormal));
                if (AppConfig.getInstance().isMiniPlayerEnabled()) {
                    itemView.setBackground(null);
                }
                setViewVisibility(indicatorView, View.GONE);
            }
            // The boolean overload of the custom text view runs after the explicit colour, so
            // whatever it applies is what remains. The invalidate then forces a redraw, since the
            // fake-bold flag was changed directly on the paint.
            titleView.setTextColor(isSelect);
            titleView.invalidate();
        }
    }

    private void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    @Override
    public void onItemSelectedChange(boolean isSelect, int itemPos, RecyclerNav adapter) {
        // Same styling as the focus callback, but the selected state comes from isSelect rather
        // than a position comparison, and the normal colour is read from the nav's context; no
        // explicit invalidate follows.
        final int curPosition = getAdapterPosition();
        final String iconUrl = getIconUrl(adapter, curPosition, isSelect);
        if (!TextUtils.isEmpty(iconUrl)) {
            loadIcon(iconUrl);
        } else {
            if (isSelect) {
                titleView.getPaint().setFakeBoldText(true);
                titleView.setTextColor(ColorUtils.parseColorWithFallback(selectedColor, "#ffffff"));

                if (AppConfig.getInstance().isMiniPlayerEnabled()) {
                    boolean isNightMode = NightModeHelper.isNightMode(itemView.getResources().getConfiguration());
                    itemView.setBackground(itemView.getResources().getDrawable(isNightMode ? HomeDrawables.navItemSelectedBgNight : HomeDrawables.navItemSelectedBg));
                }
                setViewVisibility(indicatorView, View.VISIBLE);
            } else {
                titleView.getPaint().setFakeBoldText(false);
                titleView.setTextColor(adapter.getContext().getResources().getColor(HomeColors.navItemTextNormal));
                if (AppConfig.getInstance().isMiniPlayerEnabled()) {
                    itemView.setBackground(null);
                }
                setViewVisibility(indicatorView, View.GONE);
            }
            titleView.setTextColor(isSelect);
        }
    }

    @Override
    public void bindViewData(NavItem data, NavViewHolder holder, int pos, RecyclerNav navAdapter) {
        // Items whose data isn't a ChannelNavInfo are left untouched, including their report tags.
        if (data.getData() instanceof ChannelNavInfo) {
            ChannelNavInfo channelNavInfo = (ChannelNavInfo) data.getData();
            if (TextUtils.isEmpty(channelNavInfo.iconUrl)) {
                titleView.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the icon's space in the layout.
                iconView.setVisibility(View.INVISIBLE);
                titleView.setText(channelNavInfo.name);
                if(TextUtils.equals("audiobox_xiaomi", "car_dongfeng_s73")||TextUtils.equals("audiobox_xiaomi", "car_dongfeng_s59")){
                        titleView.setContentDescription((CharSequence) VoiceProxyDelegate.getInstance().getChannelVoiceMap().get(channelNavInfo.name));
                        TvLog.debug("ChannelNavItemHolder","voice channelName"+channelNavInfo.name+"="+VoiceProxyDelegate.getInstance().getChannelVoiceMap().get(channelNavInfo.name));
                }
                if (AppConfig.getInstance().isRecommendEnabled()) {
                    // The scene id prefixes the channel name with "0_", e.g. "0_Movies"; the
                    // resulting JSON replaces any content description set just above.
                    String sceneId = "0_" + channelNavInfo.name;
                    JSONObject json = VoiceSceneUtils.buildSceneContent(sceneId, TextUtils.equals("car_smart", "audiobox_xiaomi") && TextUtils.equals(channelNavInfo.name, "首页") ? "" : "switch_tab", new String[]{channelNavInfo.name});
                    titleView.setContentDescription(json.toString());
                }
            } else {
                // The title text is still set while hidden, and its text size is what loadIcon
                // uses as the icon height.
                titleView.setText(channelNavInfo.name);
                titleView.setVisibility(View.INVISIBLE);
                iconView.setVisibility(View.VISIBLE);
                loadIcon(channelNavInfo.iconUrl);
            }
            //区域上报
            VideoReport.setElementId(holder.itemView, "tab");
            // The tab is tagged for reporting with its zone id and name, but its own exposures are
            // not reported.
            VideoReport.setElementExposePolicy(holder.itemView, ExposurePolicy.REPORT_NONE);
            VideoReport.setElementParam(holder.itemView, "pg_ztid", channelNavInfo.zoneId);
            VideoReport.setElementParam(holder.itemView, "pg_ztab_name", channelNavInfo.name);
        }
    }

}
