package com.tencent.qqliveaudiobox.cardpage.cards.banner

import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import com.bumptech.glide.load.DecodeFormat
import com.tencent.qqliveaudiobox.uicomponent.autosize.AutoSizeHelper
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardModel
import com.tencent.qqliveaudiobox.uicomponent.glide.CustomRequestOptions
import com.tencent.qqliveaudiobox.uicomponent.glide.GlideImageLoader
import com.tencent.qqliveaudiobox.uicomponent.helper.VideoHelper
import com.tencent.qqlivetv.dataparse.bean.Action
import com.tencent.qqliveaudiobox.uicomponent.cards.banner.BannerPosterModelData

/**
 * Holds the poster currently on screen. The action and both images read from it, so they are null
 * or skipped until a poster is published.
 */
class BannerCardModel : CardModel<BannerCardModelData>() {

    private val posterData = MutableLiveData<BannerPosterModelData>()

    fun getPosterData(): MutableLiveData<BannerPosterModelData> = posterData

    private fun getCurrentPoster(): BannerPosterModelData? = posterData.value

    override val action: Action?
        get() = getCurrentPoster()?.getAction()

    fun loadPosterImage(fragment: Fragment, view: ImageView?) {
        if (view == null) {
            return
        }
        val picUrl = getCurrentPoster()?.getPic()?.let { pic ->
            VideoHelper.getPicUrl(pic, if (AutoSizeHelper.designWidth == 1400) 984 else 1350)
        }
        // With no poster or no picture the call returns, and the view keeps whatever image it had.
        if (picUrl.isNullOrEmpty()) {
            return
        }
        val requestOptions = CustomRequestOptions()
        // RGB_565 uses half the memory of ARGB_8888 per pixel but drops alpha.
        requestOptions.setDecodeFormat(DecodeFormat.PREFER_RGB_565)
        // This uses the view's current size, which can be 0 before layout.
        requestOptions.setSize(view.width, view.height)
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
        val iconUrl = getCurrentPoster()?.getSquareImageTag()
        if (iconUrl.isNullOrEmpty()) {
            return
        }
        val requestOptions = CustomRequestOptions()
        requestOptions.setDecodeFormat(DecodeFormat.PREFER_RGB_565)
        GlideImageLoader.loadImage(view, iconUrl, requestOptions, null)
    }
}
