/*
 * Holds a poster's model data in the framework's live data and turns it into a click action and a
 * loaded image. Both the action getter and loadPoster read the current live data value on each
 * call, so they reflect whatever data was set last.
 */
package com.tencent.qqliveaudiobox.uicomponent.cards.poster

import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.tencent.qqlive.utils.DisplayUtils
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardModel
import com.tencent.qqliveaudiobox.uicomponent.glide.GlideImageLoader
import com.tencent.qqliveaudiobox.uicomponent.glide.CustomRequestOptions
import com.tencent.qqliveaudiobox.uicomponent.helper.VideoHelper.getPicUrl
import com.tencent.qqliveaudiobox.uicomponent.helper.VideoHelper.getVtPicUrl
import com.tencent.qqlivetv.dataparse.bean.Action

class PosterCardModel : CardModel<PosterModelData>() {

    private val modelData : PosterModelData?
        get() = liveData.value

    override val action: Action? get() {
        val md = modelData
        return md?.action
    }

    /**
     * Returns without loading when the view or the data is missing. The width, converted to dp,
     * sets the requested picture size, and a taller-than-wide box picks the vertical cut. For
     * example, 334x468 uses getVtPicUrl, while 426x239 or a square box uses getPicUrl.
     */
    fun loadPoster(fragment: Fragment, posterView: ImageView?, posterWidth: Int, posterHeight: Int) {
        val md = modelData
        posterView ?: return
        md ?: return
        val dp = DisplayUtils.pxToDp(posterView.context, posterWidth.toFloat())
        // Portrait posters use the vertical cut of the picture
        var url = when {
            md.pic == null -> ""
            posterWidth < posterHeight -> md.pic?.let { it.getVtPicUrl(dp) }
            else -> md.pic?.let { it.getPicUrl(dp) }
        }
        // When the picture yields no URL, posterUrl is used instead; if that is also null or
        // empty, nothing is loaded.
        if (url.isNullOrEmpty()) {
            url = md.posterUrl
            if (url.isNullOrEmpty()) {
                return
            }
        }
        // Glide is asked for exactly the box's pixel size, and the image is center-cropped into
        // it.
        val options = CustomRequestOptions().override(posterWidth, posterHeight)
        GlideImageLoader.loadRoundedImageWithFragment(posterView, url, options, ImageView.ScaleType.CENTER_CROP, fragment, 0, true)
    }

}
