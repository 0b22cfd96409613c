/*
 * Holds the banner's currently selected poster in LiveData and loads its images. The action and
 * both image loaders read that current value, so BannerCard stores a poster before calling them.
 * Each loader returns quietly when the target view or URL is missing. Both loaders request RGB_565
 * decoding through the Glide wrapper.
 */
package com.tencent.qqliveaudiobox.cardpage.cards.banner

import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import com.bumptech.glide.load.DecodeFormat
import com.tencent.qqliveaudiobox.uicomponent.autosize.AutoSizeHelper
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardModel
import com.tencent.qqliveaudiobox.uicomponent.glide.CustomRequestOptions
import com.tencent.qqliveaudiobox.uicomponent.glide.GlideImageLoader
import com.tencent.qqliveaudiobox.uicomponent.helper.VideoHelper.getPicUrl
import com.tencent.qqlivetv.dataparse.bean.Action
import com.tencent.qqliveaudiobox.uicomponent.cards.banner.BannerPosterCardModelData

class BannerCardModel : CardModel<BannerCardModelData>() {

    private val posterData = MutableLiveData<BannerPosterCardModelData>()

    fun getPosterData(): MutableLiveData<BannerPosterCardModelData> = posterData

    private fun getCurrentPoster(): BannerPosterCardModelData? = posterData.value

    /**
     * Null until a poster has been selected, so there is no action before the first page refresh.
     */
    override val action: Action?
        get() = getCurrentPoster()?.action

    fun loadPosterImage(fragment: Fragment, view: ImageView?) {
        if (view == null) {
            return
        }
        val picUrl = getCurrentPoster()?.pic?.let { pic ->
            pic.getPicUrl(if (AutoSizeHelper.designWidth == 1400) 984 else 1350)
        }
        // A missing poster, a missing pic or an empty URL leaves the view's current image
        // untouched.
        if (picUrl.isNullOrEmpty()) {
            return
        }
        val requestOptions = CustomRequestOptions()
        requestOptions.format(DecodeFormat.PREFER_RGB_565)
        // The decode target is the view's current width and height in pixels.
        requestOptions.override(view.width, view.height)
        // The load is tied to the given fragment rather than to the view alone.
        GlideImageLoader.loadImageWithFragment(
            view,
            picUrl,
            requestOptions,
            ImageView.ScaleType.CENTER_CROP,
            fragment
        )
    }

    fun loadTagImage(view: ImageView?) {
        if (view == null) {
            return
        }
        val iconUrl = getCurrentPoster()?.squareImageTag
        if (iconUrl.isNullOrEmpty()) {
            return
        }
        val requestOptions = CustomRequestOptions()
        requestOptions.format(DecodeFormat.PREFER_RGB_565)
        // Unlike the poster, the tag request has no size override and is not tied to a fragment.
        GlideImageLoader.loadImage(view, iconUrl, requestOptions, null)
    }
}
