/*
 * Builds a banner poster card: a vertical card whose only child is a frame of posterWidth by
 * posterHeight from the view data. The frame stacks the cropped poster image, a bottom shade, a
 * one-line title, a dimming mask and a white border, and views added later draw on top. bind fills
 * in the title and attaches reporting tags. updateScale takes the current zoom factor, grows the
 * border and fades the mask, and records in viewScale whether the card counts as enlarged.
 * onMeasure pins the card to the poster size.
 */
package com.tencent.qqliveaudiobox.uicomponent.cards.banner

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.qqlive.module.videoreport.VideoReport
import com.tencent.qqlive.utils.DisplayUtils
import com.tencent.qqliveaudiobox.basicapi.utils.DensityUtils
import com.tencent.qqliveaudiobox.uicomponent.R
import com.tencent.qqliveaudiobox.uicomponent.cardfw.BaseCardView
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardContext
import com.tencent.qqliveaudiobox.uicomponent.helper.TextViewHelper
import com.tencent.qqliveaudiobox.uicomponent.helper.TextViewHelper.setHtmlText
import com.tencent.qqliveaudiobox.uicomponent.helper.TextViewHelper.setTextColorByTheme

class BannerPosterCardView : BaseCardView<BannerPosterCardViewData> {

    /**
     * True only after updateScale has seen a scale above 1.01; it stays false until updateScale is
     * first called.
     */
    var viewScale = false

    val posterImageView: ImageView

    val titleTextView: TextView

    /**
     * Tags this view for VideoReport as a "poster" element; a null model id becomes an empty reuse
     * identifier.
     */
    private fun reportElement(modelData: BannerPosterCardModelData) {
        VideoReport.setElementId(this, "poster")
        VideoReport.setElementReuseIdentifier(this, modelData.id ?: "")
        VideoReport.setElementParams(this, modelData.posterReportParams)
    }

    /**
     * Built in a property initializer, so it exists before the constructor body adds it as the top
     * layer. mutate() gives this view its own drawable state, so setStroke in updateScale does not
     * change other views using the same resource.
     */
    private val borderView = View(context).apply {
        layoutParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        background = resources.getDrawable(R.drawable.audio_uicomponent_radius4_white_stroke).mutate()
    }

    /**
     * Starts with the banner_mask colour; updateScale later replaces it with a colour whose alpha
     * depends on the scale.
     */
    private val maskView = View(context).apply {
        layoutParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        setBackgroundColor(resources.getColor(R.color.banner_mask))
    }

    constructor(
        cardContext: CardContext,
        cardViewData: BannerPosterCardViewData
    ) : super(cardContext, cardViewData) {
        orientation = VERTICAL
        val layout = FrameLayout(context)
        layout.layoutParams = LinearLayout.LayoutParams(cardViewData.posterWidth, cardViewData.posterHeight)
        addView(layout)

        posterImageView = ImageView(context).apply {
            id = R.id.banner_poster_image
            scaleType = ImageView.ScaleType.CENTER_CROP
            layoutParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        }
        layout.addView(posterImageView)

        // Anchored to the bottom at banner_text_shade_height and added before the title, so the
        // title draws over it.
        val bottomShadeView = View(context).apply {
            layoutParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                DisplayUtils.getDimensionPixelSize(R.dimen.banner_text_shade_height))
                .apply {
                    gravity = Gravity.BOTTOM
                }
            background = resources.getDrawable(R.drawable.audio_uicomponent_banner_text_shade_bg)
        }
        layout.addView(bottomShadeView)

        titleTextView = TextView(context).apply {
            id = R.id.banner_poster_title
            layoutParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT)
                .apply {
                    gravity = Gravity.BOTTOM
                }
            gravity = Gravity.BOTTOM
            setPadding(
                DisplayUtils.getDimensionPixelSize(R.dimen.banner_title_padding), 0,
                0, DisplayUtils.getDimensionPixelSize(R.dimen.banner_title_padding)
            )
            ellipsize = TextUtils.TruncateAt.END
            setLineSpacing(DisplayUtils.getDimensionPixelSize(R.dimen.banner_title_line_spacing).toFloat(), 1.0f)
            maxLines = 1
            textSize = 36f
            setTextColor(resources.getColor(R.color.banner_title_text))
            // The accessibility description is a fixed string, not the bound title.
            contentDescription = resources.getString(R.string.banner_title_description)
        }
        layout.addView(titleTextView)

        // The mask and border are added last, so they cover the image, the shade and the title.
        layout.addView(maskView)

        layout.addView(borderView)
    }

    fun bind(posterCardModelData: BannerPosterCardModelData) {

        // A null title binds as an empty string; the helper treats the text as HTML.
        titleTextView.setHtmlText(posterCardModelData.title ?: "")

        reportElement(posterCardModelData)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // super measures the children against the incoming specs, then the card's own size is
        // forced to the poster size, whatever the parent allows.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        setMeasuredDimension(cardViewData.posterWidth, cardViewData.posterHeight)
    }

    /**
     * Stroke width is 4dp times (scale - 1) * 10: scale 1.1 gives a full 4dp border, 1.05 gives
     * 2dp and 1.0 gives 0. The cast requires the border resource to be a GradientDrawable.
     */
    fun updateScale(scale: Float) {
        (borderView.background as GradientDrawable).setStroke(
            (DensityUtils.dpToPx(borderView.context, 4.0f) * (scale - 1.0) * 10).toInt(),
            Color.WHITE
        )
        // The same 1.01 threshold drives both viewScale and the border's visibility.
        viewScale = scale > 1.01f
        borderView.visibility = if (scale > 1.01f) VISIBLE else GONE
        // The alpha byte is 128 * (1.1 - scale) * 10, shifted over a fixed RGB value: scale 1.0
        // gives alpha 128, a half-dark mask, and 1.1 gives 0, no mask.
        maskView.setBackgroundColor(((128 * (1.1 - scale) * 10).toInt() shl 24) or 0x131B36)
    }
}
