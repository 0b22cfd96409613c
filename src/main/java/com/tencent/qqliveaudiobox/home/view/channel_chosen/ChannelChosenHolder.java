/*
 * Drives a home-page banner card made of a horizontal BannerLayout of posters, fed by
 * ChannelChosenAdapter, and a detail area showing the selected item's large poster, title,
 * subtitle, info line and tag image. Each page selection calls showItem, which fills the detail
 * area. When the remote auto-play switch is off and the group is flagged for auto-play, showItem
 * also loads the item's clip into an inline player, whose completion callback advances the banner
 * and whose render callback hides the poster. With the switch on there is no inline player, and
 * pause or resume toggle the banner's own auto-scroll instead. release frees the player and
 * unregisters from EventBus.
 */
package com.tencent.qqliveaudiobox.home.view.channel_chosen;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DecodeFormat;
import com.tencent.ktsdk.ktplayerkit.api.player.IKTVideoViewBase;
import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.modules.baseinjector.AppContext;
import com.tencent.qqliveaudiobox.basicapi.RemoteSwitches;
import com.tencent.qqliveaudiobox.basicapi.net.NetworkUtils;
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.home.HomeLayouts;
import com.tencent.qqliveaudiobox.home.HomeIds;
import com.tencent.qqliveaudiobox.player.utils.QuickVideoInfoUtils;
import com.tencent.qqliveaudiobox.player.wrapper.PlayerModuleManager;
import com.tencent.qqliveaudiobox.player.wrapper.TinyMediaPlayerWrapper;
import com.tencent.qqliveaudiobox.routeradapter.RouterAdapter;
import com.tencent.qqliveaudiobox.uicomponent.autosize.AutoSizeHelper;
import com.tencent.qqliveaudiobox.uicomponent.banner.BannerLayout;
import com.tencent.qqliveaudiobox.uicomponent.banner.BannerLayoutManager;
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardListHost;
import com.tencent.qqliveaudiobox.uicomponent.event.UiEventBeta;
import com.tencent.qqliveaudiobox.uicomponent.glide.CustomRequestOptions;
import com.tencent.qqliveaudiobox.uicomponent.glide.GlideImageLoader;
import com.tencent.qqliveaudiobox.uicomponent.onaview.utils.ONAViewHelper;
import com.tencent.qqlivetv.dataparse.bean.Action;
import com.tencent.qqlivetv.dataparse.bean.home.GroupData;
import com.tencent.qqlivetv.dataparse.bean.home.Items;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Banner card showing the selected item's poster and details, with an optional inline player.
 */

public class ChannelChosenHolder extends RecyclerView.ViewHolder implements TinyMediaPlayerWrapper.PlayerCallback, CardListHost {
    /**
     * Hosts the poster strip; its current position selects the item shown in the detail area.
     */
    private BannerLayout banner;
    private ChannelChosenAdapter bannerAdapter;
    private TextView titleView;
    private TextView subtitleView;
    private ImageView posterView;
    private ImageView tagImage; // 视频描述标签前的图片
    private TextView infoView;
    private RelativeLayout playerContainer;
    private View muteButton;
    /**
     * Null in auto-play mode and after release; showItem re-creates it when inline playback is
     * needed.
     */
    private TinyMediaPlayerWrapper playerWrapper;
    /**
     * True means audio is on; the mute button toggles it, and it is passed to each newly loaded
     * clip.
     */
    private boolean soundEnabled = true;
    /**
     * Created together with playerWrapper in initPlayer and hosted in playerContainer; release
     * clears it.
     */
    private IKTVideoViewBase videoView;
    private Fragment fragment;
    /**
     * Assigned only by bindData with a non-empty list; showItem and the poster click listener
     * index into it.
     */
    private GroupData groupData;

    public ChannelChosenHolder(View itemView, Fragment fragment) {
        super(itemView);
        this.fragment = fragment;
        banner = itemView.findViewById(HomeIds.banner);
        posterView = itemView.findViewById(HomeIds.bannerPoster);
        titleView = itemView.findViewById(HomeIds.bannerTitle);
        subtitleView = itemView.findViewById(HomeIds.bannerSubtitle);
        tagImage = itemView.findViewById(HomeIds.bannerTagImage);
        infoView = itemView.findViewById(HomeIds.bannerInfo);
        bannerAdapter = new ChannelChosenAdapter(this.fragment);
        // Stable ids come from the adapter's getItemId, which is the position modulo the item
        // count.
        bannerAdapter.setHasStableIds(true);
        bannerAdapter.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A tap on the centred poster opens its action URL, while a tap on any other
                // poster only scrolls it to the centre with animation; groupData is already set by
                // then, because bindData assigns it before the adapter gets items.
                if (banner.getCurrentPos() == position) {
                    Action action = Action.parseAction(groupData.dataItem.get(position % groupData.dataItem.size()));
                    RouterAdapter.open(banner.getContext(), action.getUrl());
                } else {
                    banner.setCurrentItem(position, true);
                }
            }
        });
        banner.setAdapter(bannerAdapter);
        banner.setOnPageChangeListener(new BannerLayoutManager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Each page change refreshes the detail area and, in inline-player mode, starts
                // that item's clip.
                showItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                
            }
        });
        banner.setOnItemScaleListener(new BannerLayoutManager.OnItemScaleListener() {
            @Override
            public void onItemScale(View child, float scale) {
                // Stroke width is dpToPx(4) × (scale − 1) × 10, so at scale 1.1 with 8 px per 4 dp
                // the stroke is 8 px, and at 1.0 it is 0; the stroke view's background must be a
                // GradientDrawable or the cast fails.
                if (child.getTag(-1728053248) instanceof View) {
                    View content = (View) child.getTag(-1728053248);
                    GradientDrawable drawable = (GradientDrawable) content.getBackground();
                    drawable.setStroke((int) (DisplayUtils.dpToPx(child.getContext(), 4) * ((double) scale - 1) * 10), Color.WHITE);

                    // At or below 1.01 the stroke is at most about a tenth of the 4 dp width, so
                    // the view is hidden.
                    if (scale <= 1.01f) {
                        content.setVisibility(View.GONE);
                    } else {
                        content.setVisibility(View.VISIBLE);
                    }
                }

                if (child.getTag(-1728053247) instanceof View) {
                    View alphaView = (View) child.getTag(-1728053247);
                    // Mask alpha is 128 × (1.1 − scale) × 10, kept to one byte and shifted into
                    // the top byte over colour 0x131B36, so scale 1.0 gives alpha 128 and scale
                    // 1.1 gives 0, leaving the fully enlarged poster uncovered.
                    alphaView.setBackgroundColor(((int) (128 * (1.1 - scale) * 10) & 0xFF) << 24 | 0x131B36);
                }
            }
        });
        playerContainer = itemView.findViewById(HomeIds.playerContainer);

        muteButton = itemView.findViewById(HomeIds.muteButton);
        // With the remote auto-play switch off, the card builds its own inline player and
        // registers with EventBus, paired with the unregister in release(). With it on, the banner
        // auto-scrolls and the mute button is hidden.
        if (!RemoteSwitches.isAutoPlayEnabled()) {
            initPlayer();
            // The player starts with the fragment's current visibility hint; fragment must be
            // non-null on this path.
            setPlayerVisible(fragment.getUserVisibleHint());
            EventBus.getDefault().register(this);
        } else {
            muteButton.setVisibility(View.GONE);
            setAutoPlaying(true);
        }
    }

    /**
     * Wraps positions past the end, e.g. with 4 items position 9 shows index 1; null or empty
     * data, or a negative position, leaves the detail area unchanged.
     */
    private void showItem(int position) {
        if (groupData == null || groupData.dataItem == null || groupData.dataItem.size() == 0) {
            return;
        }
        if (position >= groupData.dataItem.size()) {
            position = position % (groupData.dataItem.size());
        }
        if (position < 0) {
            return;
        }
        final Items item = groupData.dataItem.get(position);

        ONAViewHelper.setHtmlText(titleView, item.getTitle());
        ONAViewHelper.setHtmlText(subtitleView, item.getSubTitle());
        String url = null;
        if (item.getPic() != null) {
            url = item.getPic().getHighHPic();
            CustomRequestOptions options = new CustomRequestOptions();
            options.format(DecodeFormat.PREFER_RGB_565);
            // The request is sized to the poster view's current width and height.
            options.override(posterView.getWidth(), posterView.getHeight());
            GlideImageLoader.loadImageWithFragment(posterView, url, options, ImageView.ScaleType.CENTER_CROP, fragment);
        }
        // The poster is shown again for every new item, because onRenderStart hides it once a clip
        // starts drawing.
        posterView.setVisibility(View.VISIBLE);
        posterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                Action action = Action.parseAction(item);
                RouterAdapter.open(banner.getContext(), action.getUrl());
                EventCollector.getInstance().onViewClicked(v);
            }
        });
        // Joins year, area and first sub-genre with middle dots, e.g. Y, A, G gives "Y·A·G", and
        // an empty year leaves a leading dot, as in "·A·G".
        StringBuilder sb = new StringBuilder("");
        String year = item.getYear();
        if (!TextUtils.isEmpty(year)) {
            sb.append(year);
        }
        String area = item.getArea();
        if (!TextUtils.isEmpty(area)) {
            sb.append("\u00b7").append(area);
        }
        String firstSubGenre = item.getFirstSubGenre();
        if (!TextUtils.isEmpty(firstSubGenre)) {
            sb.append("\u00b7").append(firstSubGenre);
        }
        infoView.setText(sb);
        if (item.getSquareImageTag() != null && !TextUtils.isEmpty(item.getSquareImageTag().getUrl())) {
            tagImage.setVisibility(View.VISIBLE);
            CustomRequestOptions options = new CustomRequestOptions();
            options.format(DecodeFormat.PREFER_RGB_565);
            GlideImageLoader.loadImageWithFragment(tagImage, item.getSquareImageTag().getUrl(), options, null, fragment);
        } else {
            tagImage.setVisibility(View.GONE);
            // Clearing the drawable keeps a previous item's tag image from showing when the view
            // is reused.
            tagImage.setImageDrawable(null);
        }
        // Inline playback needs the switch off and the group flagged for auto-play; a player
        // dropped by release is rebuilt here.
        if (!RemoteSwitches.isAutoPlayEnabled() && groupData.isAutoPlaying) {
            if (playerWrapper == null) {
                initPlayer();
            }
            // No clip is loaded without a high-time vid and a network connection, but the
            // reporting parameters below are still set on the video view.
            if (playerWrapper != null && !TextUtils.isEmpty(item.getHighTimeVid())
                    && NetworkUtils.isNetworkConnected(AppContext.getContext())) {
                playerWrapper.loadVideo(QuickVideoInfoUtils.create(
                        item.getHighTimeVid(), soundEnabled));
            }
            VideoReport.setElementId(videoView.translateView(), "playbox");
            VideoReport.setElementReuseIdentifier(videoView.translateView(),
                    item.getVid() + item.getCid() + item.getLid());
            VideoReport.setElementParam(videoView.translateView(), "vid", item.getVid());
            VideoReport.setElementParam(videoView.translateView(), "cid", item.getCid());
            VideoReport.setElementParam(videoView.translateView(), "lid", item.getLid());
        }
    }

    public static ChannelChosenHolder create(ViewGroup parent, LayoutInflater inflater, Fragment fragment) {
        // Applies the same designWidth test as the adapter to choose the wide or standard card
        // layout.
        return new ChannelChosenHolder(inflater.inflate(AutoSizeHelper.designWidth == 1400
                ? HomeLayouts.bannerCardLayoutWide : HomeLayouts.bannerCardLayout, parent, false), fragment);
    }

    /**
     * The video view fills playerContainer, and the wrapper starts with the fragment's visibility
     * hint (false without a fragment) and reports completion and render start back to this holder.
     */
    private void initPlayer() {
        videoView = PlayerModuleManager.getPlayerModule().getMediaPlayerFactory().createVideoView(AppContext.getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        playerContainer.addView(videoView.translateView(), params);
        playerWrapper = new TinyMediaPlayerWrapper(videoView,
                fragment != null ? fragment.getUserVisibleHint() : false);
        playerWrapper.setCallback(this);
        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                // A selected mute button means sound off; the new soundEnabled value goes to
                // setMute and is also used for later clip loads.
                v.setSelected(!v.isSelected());
                soundEnabled = !v.isSelected();
                if (playerWrapper != null) {
                    playerWrapper.setMute(soundEnabled);
                }
                EventCollector.getInstance().onViewClicked(v);
            }
        });
    }

    @Override
    public void onPlaybackCompleted() {
        if (banner != null) {
            // Moves the banner one position forward without animation when a clip ends.
            banner.setCurrentItem(banner.getCurrentPos() + 1, false);
        }
    }

    @Override
    public void onRenderStart() {
        if (posterView != null) {
            // Hides the poster once the video starts rendering, so the video shows in its place.
            posterView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getInnerFirstVisibleItemPosition() {
        // The visible range comes from the banner's own list of posters.
        return banner.getInnerFirstVisibleItemPosition();
    }

    @Override
    public void setCurrentFirstVisibleItemPosition(int position) {
        
    }

    @Override
    public int getInnerLastVisibleItemPosition() {
        return banner.getInnerLastVisibleItemPosition();
    }

    @Override
    public int getVisibleSize() {
        return 0;
    }

    @Override
    public boolean handleItemClick(int position) {
        return false;
    }

    @Override
    public boolean isVoiceScopeVisibile() {
        return false;
    }

    public void pausePlayback() {
        // In auto-play mode this stops the banner's auto-scroll; otherwise it pauses the inline
        // player, and does nothing when none exists.
        if (RemoteSwitches.isAutoPlayEnabled()) {
            setAutoPlaying(false);
        } else {
            if (playerWrapper != null) {
                playerWrapper.pause();
            }
        }
    }

    public void resumePlayback() {
        // Mirrors pausePlayback, restarting either the banner's auto-scroll or the inline player.
        if (RemoteSwitches.isAutoPlayEnabled()) {
            setAutoPlaying(true);
        } else {
            if (playerWrapper != null) {
                playerWrapper.start();
            }
        }
    }

    public void release() {
        if (playerWrapper != null) {
            // The callback is detached before the release, so the wrapper no longer holds this
            // holder as its callback.
            playerWrapper.setCallback(null);
            playerWrapper.release();
            playerWrapper = null;
        }
        if (playerContainer != null) {
            // Removing the views detaches the video view; with both references null, the next
            // inline-mode showItem builds a fresh player.
            playerContainer.removeAllViews();
            videoView = null;
        }
        if (banner != null) {
            banner.release();
        }
        // Pairs with the register call in the constructor's inline-player branch.
        EventBus.getDefault().unregister(this);
    }

    public void setAutoPlaying(boolean autoPlaying) {
        if (banner != null) {
            banner.setAutoPlaying(autoPlaying);
        }
    }

    public void bindData(GroupData data) {
        // Null or empty data is ignored and the previous content stays. The adapter gets the data
        // before banner.onDataChanged, and showItem then fills the detail area for the banner's
        // current position.
        if (data != null && data.dataItem != null && data.dataItem.size() != 0) {
            groupData = data;
            bannerAdapter.bindData(groupData);
            banner.onDataChanged();
            showItem(banner.getCurrentPos());
        }
    }

    @Subscribe
    public void onMuteFromVoiceEvent(UiEventBeta uiEventBeta) {
        throw null;
    }

    /**
     * setPlayerVisible
     *
     * @param isVisible 卡片是否可见
     */
    public void setPlayerVisible(boolean isVisible) {
        // No-op when there is no player, as in auto-play mode or after release.
        if (playerWrapper != null) {
            playerWrapper.setFragmentVisible(isVisible);
        }
    }
}
