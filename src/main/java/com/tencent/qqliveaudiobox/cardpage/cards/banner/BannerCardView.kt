/*
 * Shows a paged poster banner next to a video area and runs in one of two modes picked by
 * RemoteSwitches.isAutoPlayEnabled(). When the switch is on, the banner pages itself and the sound
 * switch is hidden. When it is off, an embedded TinyMediaPlayerWrapper plays each bound poster's
 * video, and its completion callback moves the banner one item forward. bindCardData fills the
 * title area and, in player mode, loads the poster's video, while pausePlayback and resumePlayback
 * act on whichever mode is active. The player, videoView and the sound flag are shared state:
 * createPlayer builds them lazily, releasePlayer tears them down, and a later bindCardData can
 * build the player again.
 */
package com.tencent.qqliveaudiobox.cardpage.cards.banner

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.tencent.ktsdk.ktplayerkit.api.player.IKTVideoViewBase
import com.tencent.qqlive.module.videoreport.VideoReport
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.tencent.qqlive.modules.baseinjector.AppContext
import com.tencent.qqlive.utils.DisplayUtils
import com.tencent.qqliveaudiobox.basicapi.RemoteSwitches
import com.tencent.qqliveaudiobox.basicapi.net.NetworkUtils
import com.tencent.qqliveaudiobox.cardpage.R
import com.tencent.qqliveaudiobox.player.utils.QuickVideoInfoUtils
import com.tencent.qqliveaudiobox.player.wrapper.PlayerModuleManager
import com.tencent.qqliveaudiobox.player.wrapper.TinyMediaPlayerWrapper
import com.tencent.qqliveaudiobox.uicomponent.autosize.AutoSizeHelper
import com.tencent.qqliveaudiobox.uicomponent.banner.BannerLayout
import com.tencent.qqliveaudiobox.uicomponent.cardfw.BaseCardView
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardAdapter
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardContext
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardData
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardProvider
import com.tencent.qqliveaudiobox.uicomponent.cards.banner.BannerPosterCardView
import com.tencent.qqliveaudiobox.uicomponent.cards.banner.BannerPosterCardModelData
import com.tencent.qqliveaudiobox.uicomponent.helper.TextViewHelper
import com.tencent.qqliveaudiobox.uicomponent.helper.TextViewHelper.setHtmlText
import com.tencent.qqliveaudiobox.uicomponent.helper.TextViewHelper.setTextColorByTheme

/**
 * Hosts a paged poster banner and, when RemoteSwitches.isAutoPlayEnabled() is false, an embedded
 * player whose completion advances the banner.
 */
class BannerCardView(cardContext: CardContext, cardViewData: BannerCardViewData) :
    BaseCardView<BannerCardViewData>(cardContext, cardViewData), TinyMediaPlayerWrapper.PlayerCallback {

    /**
     * Supplies the banner's items; it is the provider behind the CardAdapter installed on
     * recyclerBanner in init.
     */
    val bannerCardProvider = CardProvider<CardData<*, *>>()
    val recyclerBanner: BannerLayout
    val videoContainer: RelativeLayout
    private val videoTitleView: TextView
    private val videoDescView: TextView
    private val videoInfoView: TextView
    val tagImageView: ImageView
    private val soundSwitchView: View
    val bigCoverImageView: ImageView

    /**
     * Null when the switch enables self-paging, when the factory returned no video view, or after
     * releasePlayer; every use goes through ?. so those cases do nothing.
     */
    private var playerWrapper: TinyMediaPlayerWrapper? = null
    private var videoView: IKTVideoViewBase? = null
    /**
     * Starts true and is flipped by the sound switch; it is read only when a video is loaded in
     * bindCardData, where it is passed to QuickVideoInfoUtils.create.
     */
    private var isSoundEnabled: Boolean = true

    init {
        // The vip layout is used only when AutoSizeHelper.designWidth is exactly 1400, otherwise
        // the basic one; inflating with attachToRoot false lets the layout params below be set
        // before addView.
        val view = LayoutInflater.from(cardContext.context).inflate(
            if (AutoSizeHelper.designWidth == 1400) R.layout.layout_banner_card_vip
            else R.layout.layout_banner_card_basic,
            this,
            false
        )
        recyclerBanner = view.findViewById<BannerLayout>(R.id.recycler)!!
        bigCoverImageView = view.findViewById<ImageView>(R.id.video_cover)!!
        videoTitleView = view.findViewById<TextView>(R.id.video_title)!!
        videoDescView = view.findViewById<TextView>(R.id.video_desc)!!
        tagImageView = view.findViewById<ImageView>(R.id.video_tag)!!
        videoInfoView = view.findViewById<TextView>(R.id.video_info)!!
        videoContainer = view.findViewById<RelativeLayout>(R.id.video_view)!!
        soundSwitchView = view.findViewById<View>(R.id.sound_switch)!!
        recyclerBanner.adapter = CardAdapter(cardContext, bannerCardProvider)
        // Every scale change the banner reports is forwarded to poster items so they can resize;
        // other item views are ignored.
        recyclerBanner.setOnItemScaleListener { itemView, scale -> applyItemScale(itemView, scale) }

        // 按开关屏蔽起播器
        if (!RemoteSwitches.isAutoPlayEnabled()) {
            createPlayer()
            // The player starts with the fragment's current userVisibleHint, and setPlayerVisible
            // keeps it in step later.
            setPlayerVisible(cardContext.fragment.userVisibleHint)
        } else {
            soundSwitchView.visibility = GONE
            setAutoPlaying(true)
        }

        // Width fills the parent and height is fixed to the px264 dimension.
        view.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            DisplayUtils.getDimensionPixelSize(R.dimen.px264)
        )
        addView(view)
    }

    companion object {
        private fun applyItemScale(itemView: View, scale: Float) {
            if (itemView is BannerPosterCardView) {
                itemView.updateScale(scale)
            }
        }

        /**
         * Selection is flipped first, and both isSoundEnabled and the mute call are derived from
         * the new selection; the toggle sits between EventCollector's before and after click calls
         * so reporting records it as a normal click.
         */
        private fun onSoundSwitchClick(bannerCardView: BannerCardView, view: View) {
            EventCollector.getInstance().onViewClickedBefore(view)
            view.isSelected = !view.isSelected
            bannerCardView.isSoundEnabled = !view.isSelected
            bannerCardView.playerWrapper?.setMute(!view.isSelected)
            EventCollector.getInstance().onViewClicked(view)
        }
    }

    /**
     * Tags the player's view for VideoReport with a fixed element id, the poster id as reuse key
     * (empty when the id is null) and the poster's report params; does nothing without a video
     * view.
     */
    private fun reportElement(modelData: BannerPosterCardModelData) {
        videoView?.let {
            VideoReport.setElementId(it.translateView(), "playbox")
            VideoReport.setElementReuseIdentifier(it.translateView(), modelData.id ?: "")
            VideoReport.setElementParams(it.translateView(), modelData.videoReportParams)
        }
    }

    /**
     * If the factory returns null, playerWrapper stays null, so bindCardData tries again on the
     * next bind. Otherwise the view is added to videoContainer at full size and this card
     * registers itself for render and completion callbacks.
     */
    private fun createPlayer() {
        val videoView =
            PlayerModuleManager.getPlayerModule().mediaPlayerFactory.createVideoView(AppContext.getContext())
                ?: return
        videoContainer.addView(
            videoView.translateView(),
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        playerWrapper = TinyMediaPlayerWrapper(videoView, cardContext.fragment.userVisibleHint)
        playerWrapper?.setCallback(this)
        soundSwitchView.setOnClickListener { onSoundSwitchClick(this, it) }
        this.videoView = videoView
    }

    private fun setAutoPlaying(play: Boolean) {
        recyclerBanner.isAutoPlaying = play
    }

    override fun onPlaybackCompleted() {
        // Advances by exactly one from currentPos without animation, e.g. from item 2 to item 3.
        recyclerBanner.setCurrentItem(recyclerBanner.currentPos + 1, false)
    }

    override fun onRenderStart() {
        // The cover shown by bindCardData stays up until the first frame renders, which hides the
        // switch from poster to video.
        bigCoverImageView.visibility = GONE
    }

    fun scrollToPosition(index: Int) {
        recyclerBanner.setCurrentItem(index, true)
    }

    fun bindCardData(data: BannerPosterCardModelData?) {
        // A null poster leaves the previous content on screen.
        if (data == null) return

        // 绑定标题数据
        videoTitleView.setHtmlText(data.title ?: "", true)
        videoDescView.setHtmlText(data.subTitle ?: "")
        videoInfoView.text = data.videoInfo
        // The cover is shown again on every bind and is hidden only by onRenderStart.
        bigCoverImageView.visibility = VISIBLE

        // 角标Icon处理
        if (data.squareImageTag.isNullOrEmpty()) {
            tagImageView.visibility = GONE
            // Clearing the drawable keeps a previous poster's tag from reappearing; the visible
            // branch sets no image here.
            tagImageView.setImageDrawable(null)
        } else {
            tagImageView.visibility = VISIBLE
        }

        // 创建播放器
        if (!RemoteSwitches.isAutoPlayEnabled() && data.isAutoPlaying) {
            if (playerWrapper == null) {
                createPlayer()
            }
            // A load needs both a non-empty highTimeVid and a connected network; without them the
            // cover stays and nothing plays, but the element is still reported.
            if (!data.highTimeVid.isNullOrEmpty() && NetworkUtils.isNetworkConnected(AppContext.getContext())) {
                // 开始播放
                playerWrapper?.loadVideo(QuickVideoInfoUtils.create(data.highTimeVid, isSoundEnabled))
            }

            reportElement(data)
        }
    }

    fun pausePlayback() {
        // With self-paging on, pausing stops the banner's auto paging; otherwise only the player
        // is paused and the banner stays on its item.
        if (RemoteSwitches.isAutoPlayEnabled()) {
            setAutoPlaying(false)
        } else {
            playerWrapper?.pause()
        }
    }

    fun releasePlayer() {
        // The callback is detached before release so player events no longer reach this view, then
        // the video view is removed and the banner itself is released, in either mode.
        playerWrapper?.let {
            it.setCallback(null)
            it.release()
        }
        playerWrapper = null
        videoContainer.removeAllViews()
        videoView = null

        recyclerBanner.release()
    }

    fun resumePlayback() {
        if (RemoteSwitches.isAutoPlayEnabled()) {
            setAutoPlaying(true)
        } else {
            playerWrapper?.start()
        }
    }

    /**
     * Only forwards fragment visibility to the player; in self-paging mode there is no player and
     * this has no effect.
     */
    fun setPlayerVisible(visible: Boolean) {
        playerWrapper?.setFragmentVisible(visible)
    }
}
