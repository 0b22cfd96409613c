/*
 * Builds a vertical poster card: a rounded frame holding the image, a bottom mask, mark labels, an
 * optional watch-progress bar, an optional rank badge and a voice-position number, followed by
 * optional title and subtitle rows. Which optional views exist is decided once in init from
 * PosterViewData, so later binds only change content and visibility. Each optional view is
 * null-checked before use. bindModel fills the views from a PosterModelData and can run again on
 * reuse. voicePosition must be set before bindModel, because only bindModel calls updateRankView.
 * textTotalHeight and onMeasure expose the card's size from the same view data.
 */
package com.tencent.qqliveaudiobox.uicomponent.cards.poster

import android.content.res.Configuration
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.res.ResourcesCompat
import com.tencent.qqlive.module.videoreport.VideoReport
import com.tencent.qqlive.utils.DisplayUtils
import com.tencent.qqlive.utils.FontUtils
import com.tencent.qqliveaudiobox.basicapi.AppConfig
import com.tencent.qqliveaudiobox.uicomponent.R
import com.tencent.qqliveaudiobox.uicomponent.cardfw.BaseCardView
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardContext
import com.tencent.qqliveaudiobox.uicomponent.helper.AppScenarioModeManager
import com.tencent.qqliveaudiobox.uicomponent.helper.TextViewHelper
import com.tencent.qqliveaudiobox.uicomponent.helper.TextViewHelper.setHtmlText
import com.tencent.qqliveaudiobox.uicomponent.helper.TextViewHelper.setTextColorByTheme
import com.tencent.qqliveaudiobox.uicomponent.helper.VideoHelper
import com.tencent.qqliveaudiobox.uicomponent.marklabel.MarkLabelView
import com.tencent.qqliveaudiobox.uicomponent.marklabel.TextSingleMarkLabel
import com.tencent.qqliveaudiobox.uicomponent.onaview.simpleitem.WatchRecordItem
import com.tencent.qqliveaudiobox.uicomponent.voice.VoiceSceneUtils
import com.tencent.qqlivetv.base.utils.AppContext

open class PosterCardView @JvmOverloads constructor(cardContext: CardContext,
                                                    viewData: PosterViewData) : BaseCardView<PosterViewData>(cardContext, viewData) {

    /**
     * Style for the text label at bottomDecorPosition; created in init and handed to the label
     * drawer, then its color and alpha are rewritten on every bindModel.
     */
    private val labelStyle: TextSingleMarkLabel.MarkStyle

    companion object {
        private const val ALPHA = 153 // 60% opaque.
    }

    /**
     * Poster-sized frame whose children are stacked in the order added (image, mask, labels,
     * progress bar, badge, voice number), so each later child draws over the earlier ones.
     */
    private val mContainer: FrameLayout

    /**
     * 【标签+高光topic】区域
     */
    private var titleView: TextView? = null

    private var subtitleView: TextView? = null
    /**
     * Public so callers can reach the image view directly, for example to load the poster picture
     * into it.
     */
    val posterView: ImageView
    private val markLabelView: MarkLabelView
    private val rankView: TextView
    private var progressBar: ProgressBar? = null
    private var badgeView: TextView? = null

    /**
     * 语音播放位置
     */
    var voicePosition = -1


    init {
        orientation = LinearLayout.VERTICAL
        mContainer = FrameLayout(context)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mContainer.elevation = 0f
        }
        // The corner radius is 6dp converted with this card's context; on API 21+ clipToOutline
        // makes the rounded background outline also clip the image, while older versions only
        // round the background itself.
        val r: Float = DisplayUtils.dpToPxWithContext(cardContext.context, 6).toFloat()
        val posterOutlineBackground = GradientDrawable()
        posterOutlineBackground.cornerRadius = r
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mContainer.clipToOutline = true
        }
        mContainer.clipChildren = true
        mContainer.background = posterOutlineBackground
        // posterWidth and posterHeight are used as pixel sizes for both the frame and the image.
        val layoutParams = LinearLayout.LayoutParams(viewData.posterWidth, viewData.posterHeight)
        mContainer.layoutParams = layoutParams
        addView(mContainer)
        posterView = ImageView(context)
        posterView.scaleType = ImageView.ScaleType.CENTER_CROP
        val imageParams = FrameLayout.LayoutParams(viewData.posterWidth, viewData.posterHeight)
        posterView.layoutParams = imageParams
        // A value of -1 means no placeholder image is set.
        if (viewData.defaultImageResource != -1) {
            posterView.setImageDrawable(ResourcesCompat.getDrawable(resources, viewData.defaultImageResource, null))
        }
        mContainer.addView(posterView)
        val posterMask = View(context)
        val maskHeight = DisplayUtils.getDimensionPixelSize(R.dimen.poster_mask_height)
        val maskParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, maskHeight)
        maskParams.gravity = Gravity.BOTTOM
        posterMask.layoutParams = maskParams
        // The gradient mask is shown only when there is no default image.
        posterMask.visibility = if (viewData.defaultImageResource == -1) View.VISIBLE else View.GONE
        posterMask.setBackgroundResource(R.drawable.poster_mask_bg)
        mContainer.addView(posterMask)
        markLabelView = MarkLabelView(context)
        markLabelView.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        labelStyle = TextSingleMarkLabel.MarkStyle()
        labelStyle.offsetX = 16
        labelStyle.offsetY = 16
        labelStyle.textSize = viewData.bottomDecorTextSize
        // The style is registered under bottomDecorPosition with 16-unit offsets from that corner;
        // color and alpha are filled in later by bindModel.
        markLabelView.textSingleDrawer.putStyle(viewData.bottomDecorPosition, labelStyle)
        mContainer.addView(markLabelView)
        if (viewData.isProgressBarShow) {
            // The themed wrapper plus the horizontal style attribute make this a horizontal bar
            // rather than a spinner; max 100 makes progress a percentage.
            progressBar = ProgressBar(ContextThemeWrapper(context, android.R.style.Widget_ProgressBar_Horizontal),
                    null, android.R.attr.progressBarStyleHorizontal)
            val progressBarLayoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtils.getDimensionPixelSize(R.dimen.progress_bar_height))
            progressBarLayoutParams.gravity = Gravity.BOTTOM
            progressBar!!.layoutParams = progressBarLayoutParams
            progressBar!!.max = 100
            progressBar!!.background = ResourcesCompat.getDrawable(progressBar!!.resources, R.color.progress_bar_bg, null)
            progressBar!!.progressDrawable = ResourcesCompat.getDrawable(progressBar!!.resources,
                    if (AppScenarioModeManager.isChildrenMode) R.drawable.progress_bar_children else R.drawable.progress_bar_normal, null)
            mContainer.addView(progressBar)
        }
        // Row height is line height times maxLines, with 0 counted as one line; for example a 40px
        // line and firstTextMaxLines 2 give 80px, and 0 gives 40px.
        val textHeight = DisplayUtils.getDimensionPixelSize(R.dimen.text_line_height) * if (viewData.firstTextMaxLines == 0) 1 else viewData.firstTextMaxLines
        if (viewData.isTitleShow) {
            titleView = TextView(context)
            // The row is exactly as wide as the poster, so ellipsizing happens at the poster edge.
            val titleParams = LayoutParams(cardViewData.posterWidth, textHeight)
            titleParams.topMargin = DisplayUtils.getDimensionPixelSize(R.dimen.title_top_margin)
            titleView!!.layoutParams = titleParams
            titleView!!.ellipsize = TextUtils.TruncateAt.END
            titleView!!.setLineSpacing(DisplayUtils.getDimensionPixelSize(R.dimen.text_line_spacing).toFloat(), 1.0f)
            titleView!!.maxLines = viewData.firstTextMaxLines
            titleView!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, viewData.firstTextSize)
            titleView!!.setTextColorByTheme(viewData.firstTextDarkColor, viewData.firstTextLightColor)
            // Default description; setVoiceDescription replaces it when recommendation is enabled
            // and the title is non-empty.
            titleView!!.contentDescription = titleView!!.resources.getString(R.string.poster_title_desc)
            addView(titleView)
        }
        if (viewData.isSubTitleShow) {
            subtitleView = TextView(context)
            val subtitleParams = LayoutParams(cardViewData.posterWidth, textHeight)
            subtitleParams.topMargin = DisplayUtils.getDimensionPixelSize(R.dimen.subtitle_top_margin)
            subtitleView!!.layoutParams = subtitleParams
            subtitleView!!.ellipsize = TextUtils.TruncateAt.END
            subtitleView!!.setLineSpacing(DisplayUtils.getDimensionPixelSize(R.dimen.text_line_spacing).toFloat(), 1.0f)
            subtitleView!!.maxLines = 1
            subtitleView!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, viewData.secondTextSize)
            subtitleView!!.setTextColorByTheme(viewData.secondTextDarkColor, viewData.secondTextLightColor)
            addView(subtitleView)
        }

        // The badge is created only when rank numbers are wanted and stays hidden until bindModel
        // passes a non-empty rank.
        if (viewData.isNeedShowRankNumber) {
            badgeView = TextView(context)
            val badgeParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DisplayUtils.getDimensionPixelSize(R.dimen.rank_number_height))
            badgeView!!.layoutParams = badgeParams
            badgeView!!.setTextColor(badgeView!!.resources.getColor(R.color.rank_number_text))
            badgeView!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50f)
            badgeView!!.gravity = Gravity.CENTER
            badgeView!!.typeface = FontUtils.getTypeface(badgeView!!.context, "fonts/Tencent-Font.ttf")
            badgeView!!.visibility = View.GONE
            badgeView!!.background = ResourcesCompat.getDrawable(badgeView!!.resources, R.drawable.rank_number_bg, null)
            mContainer.addView(badgeView)
        }
        // The voice-position view is always created but stays invisible until updateRankView
        // decides to show it.
        rankView = TextView(context)
        rankView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        rankView.setTextColor(rankView.resources.getColor(R.color.rank_number_text))
        rankView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36f)
        rankView.gravity = Gravity.CENTER
        rankView.visibility = View.INVISIBLE
        rankView.background = rankView.resources.getDrawable(R.drawable.voice_position_bg)
        mContainer.addView(rankView)
    }

    /**
     * Does nothing when no badge was created. Null or empty hides the badge. "1", "2" and "3" each
     * get their own background and any other text gets the default one; for example "12" uses
     * rank_number_bg.
     */
    private fun updateBadge(rankNumber: String?) {
        if (badgeView == null) {
            return
        }
        if (rankNumber.isNullOrEmpty()) {
            badgeView!!.visibility = View.GONE
        } else {
            badgeView!!.visibility = View.VISIBLE
            badgeView!!.text = rankNumber

            when (rankNumber) {
                "1" -> {
                    badgeView!!.background = ResourcesCompat.getDrawable(resources, R.drawable.rank_number_bg_first, null)
                }
                "2" -> {
                    badgeView!!.background = ResourcesCompat.getDrawable(resources, R.drawable.rank_number_bg_second, null)
                }
                "3" -> {
                    badgeView!!.background = ResourcesCompat.getDrawable(resources, R.drawable.rank_number_bg_third, null)
                }
                else -> {
                    badgeView!!.background = ResourcesCompat.getDrawable(resources, R.drawable.rank_number_bg, null)
                }
            }
        }

    }

    /**
     * 上报element信息
     * @param modelData
     */
    private fun reportElement(modelData: PosterModelData) {
        // Every card shares the element id "poster" and is told apart by its model id, with an
        // empty reuse identifier when the id is null.
        VideoReport.setElementId(this, "poster")
        VideoReport.setElementReuseIdentifier(this, modelData.id ?: "")
        VideoReport.setElementParams(this, modelData.reportParams)
    }

    /**
     * Runs only when recommendation is enabled and the name is non-empty; otherwise the title
     * keeps whatever description it already had, including one from an earlier bind.
     */
    private fun setVoiceDescription(name: String) {
        if (!AppConfig.getInstance().isRecommendEnabled) {
            return
        }
        if (name.isEmpty()) {
            return
        }
        // The scene content uses "0_" plus the name as key, "play" as action and the name as its
        // only word, and its string form becomes the title's description.
        val jo = VoiceSceneUtils.buildSceneContent("0_$name", "play", arrayOf(name))
        titleView?.contentDescription = jo.toString()
    }

    private fun updateRankView() {
        // Shows the number only if voicePosition is positive, the view data asks for voice tags
        // and VideoHelper is enabled. For example, voicePosition 3 shows "3", and the tag gets the
        // format string with "3" filled into both placeholders.
        if (voicePosition > 0 && cardViewData.isNeedShowVoiceTag && VideoHelper.isEnabled()) {
            val rankNumber = voicePosition.toString()
            rankView.text = rankNumber
            rankView.visibility = View.VISIBLE
            var nameFormat = AppContext.getContext().getString(R.string.content_tag_number)
            // The format is applied only when the string has a placeholder; otherwise the raw
            // string is stored as the tag.
            if (nameFormat.contains("%")) {
                nameFormat = java.lang.String.format(nameFormat, rankNumber, rankNumber)
            }
            rankView.tag = nameFormat
        } else {
            rankView.visibility = View.INVISIBLE
        }
    }

    open fun bindModel(cardModelData: PosterModelData) {
        titleView?.let {
            // A non-empty highlightTitle wins over title; a null title becomes an empty string
            // before HTML parsing.
            val title = if (cardModelData.highlightTitle.isNullOrEmpty()) cardModelData.title ?: "" else cardModelData.highlightTitle
            it.setHtmlText(title)
        }
        subtitleView?.let {
            it.setHtmlText(cardModelData.subTitle ?: "")
        }
        val labels = cardModelData.labels
        // Labels are set only when present, so an empty list leaves older labels in place; the
        // visibility on the next line, which is GONE for an empty list, hides them.
        if (labels != null && labels.isNotEmpty()) {
            markLabelView.setLabelAttr(labels)
        }
        markLabelView.visibility = cardModelData.visibility
        val decor = cardModelData.episodesDecor
        // A decor's primeTextColor is read as a color resource id; without a decor the default
        // episode color is used. The alpha falls back to ALPHA.
        labelStyle.color = resources.getColor(if (decor != null) decor.primeTextColor else R.color.episodes_text_default)
        labelStyle.alpha = decor?.primeTextAlpha ?: ALPHA
        progressBar?.let {
            // Null history position or duration count as 0 before WatchRecordItem turns them into
            // a percentage.
            it.progress = WatchRecordItem.getWatchedProgress(cardModelData.historyPosition ?: 0, cardModelData.videoDuration ?: 0)
        }

        // The rank is turned into a string so updateBadge can match "1" to "3"; a null rank hides
        // the badge.
        updateBadge(cardModelData.posterRankNumber?.toString())
        setVoiceDescription(cardModelData.title ?: "")
        updateRankView()
        reportElement(cardModelData)
    }

    /**
     * Sums top margin plus height for each text row that exists; for example 8+80 for the title
     * and 4+40 for the subtitle give 132, and no rows give 0.
     */
    val textTotalHeight: Int
        get() = ((titleView?.layoutParams as LayoutParams?)?.let {
            it.topMargin + it.height
        } ?: 0) + (subtitleView?.layoutParams?.let {
            (it as LayoutParams).topMargin + it.height
        } ?: 0)

    /**
     * Reapplies the dark and light text colors using the new configuration, so a theme switch
     * recolors the text without rebinding.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        titleView?.let {
            it.setTextColorByTheme(cardViewData.firstTextDarkColor, cardViewData.firstTextLightColor, newConfig)
        }
        subtitleView?.let {
            it.setTextColorByTheme(cardViewData.secondTextDarkColor, cardViewData.secondTextLightColor, newConfig)
        }
    }

    /**
     * 宽度固定为海报宽度
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The height comes from super's measurement of the children, while the parent's width spec
        // is ignored.
        setMeasuredDimension(cardViewData.posterWidth, measuredHeight)
    }
}
