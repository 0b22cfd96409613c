/*
 * Reads the current model data from the base model's liveData and exposes its action. It also
 * loads the picture from getLowHPic into an image view through GlideImageLoader, with rounded
 * corners, center crop and the fragment as lifecycle owner.
 */
package com.tencent.qqliveaudiobox.uicomponent.cards.banner

import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.load.DecodeFormat
import com.tencent.qqlivetv.dataparse.bean.Action
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardModel
import com.tencent.qqliveaudiobox.uicomponent.glide.CustomRequestOptions
import com.tencent.qqliveaudiobox.uicomponent.glide.GlideImageLoader

class BannerPosterCardModel : CardModel<BannerPosterCardModelData>() {
    private val cardModelData: BannerPosterCardModelData?
        get() = liveData.value

    override val action: Action?
        get() {
            return cardModelData?.action
        }

    fun loadPoster(fragment: Fragment, imageView: ImageView?) {
        // Nothing loads when the view is missing, when no data has been posted yet, or when the
        // URL is null or empty.
        if (imageView == null) {
            return
        }
        val picUrl = cardModelData?.pic?.getLowHPic()
        if (picUrl.isNullOrEmpty()) {
            return
        }
        val options = CustomRequestOptions()
        // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving the decoded
        // bitmap's memory.
        options.format(DecodeFormat.PREFER_RGB_565)
        GlideImageLoader.loadRoundedImageWithFragment(
            imageView,
            picUrl,
            options,
            ImageView.ScaleType.CENTER_CROP,
            fragment,
            6,
            true
        )
    }
}
