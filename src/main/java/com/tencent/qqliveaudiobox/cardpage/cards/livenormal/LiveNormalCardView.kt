/*
 * Inflates the live-match layout into this card view and keeps references to its child views.
 * bind() fills those views from one LiveNormalModelData. It loads the badge image, formats the
 * start date and time, and styles the status line by whether matchStatus marks the match as live.
 */
package com.tencent.qqliveaudiobox.cardpage.cards.livenormal

import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.DecodeFormat
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils
import com.tencent.qqliveaudiobox.basicapi.utils.FormatUtils
import com.tencent.qqliveaudiobox.cardpage.R
import com.tencent.qqliveaudiobox.uicomponent.cardfw.BaseCardView
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardContext
import com.tencent.qqliveaudiobox.uicomponent.glide.CustomRequestOptions
import com.tencent.qqliveaudiobox.uicomponent.glide.GlideImageLoader

class LiveNormalCardView(cardContext: CardContext, viewData: LiveNormalViewData) :
        BaseCardView<LiveNormalViewData>(cardContext, viewData) {
    private var titleTimeText: TextView
    private val leftBadgeView: ImageView
    private val dayText: TextView
    private var hourText: TextView
    private var scoreText: TextView
    private var descText: TextView
    private var liveIconView: ImageView
    private var statusText: TextView

    init {
        // The layout is inflated with attachToRoot false so that margins can be set on it before
        // addView attaches it.
        val itemView = LayoutInflater.from(cardContext.context).inflate(R.layout.card_live_normal, this, false)
        titleTimeText = itemView.findViewById<TextView>(R.id.title_time)!!
        leftBadgeView = itemView.findViewById<ImageView>(R.id.left_badge)!!

        dayText = itemView.findViewById<TextView>(R.id.day)!!
        hourText = itemView.findViewById<TextView>(R.id.hour)!!

        scoreText = itemView.findViewById<TextView>(R.id.score)!!
        descText = itemView.findViewById<TextView>(R.id.desc)!!
        liveIconView = itemView.findViewById<ImageView>(R.id.live_icon)!!
        statusText = itemView.findViewById<TextView>(R.id.status_text)!!
        // The left, right and bottom margins come from the view data. The top margin is passed as
        // -100 as given.
        DisplayUtils.setMargins(itemView, viewData.leftMargin, -100,
                viewData.rightMargin, viewData.bottomMargin)
        addView(itemView)
    }

    fun bind(data: LiveNormalModelData) {
        var options = CustomRequestOptions()
        // RGB_565 decoding uses two bytes per pixel instead of four, at the cost of alpha.
        options.format(DecodeFormat.PREFER_RGB_565)
        // An empty or null badge skips the load, so the image view keeps whatever it already
        // showed.
        if (!TextUtils.isEmpty(data.leftBadge)) {
            GlideImageLoader.loadImage(leftBadgeView, data.leftBadge, options,
                    ImageView.ScaleType.CENTER_INSIDE)
        }

        // startTimeStamp is multiplied by 1000 before formatting, so it is treated as seconds. For
        // example, 1600000000 becomes 1600000000000 milliseconds. A default of 0 formats the
        // epoch.
        dayText.text = FormatUtils.formatChineseDate(data.startTimeStamp * 1000)
        hourText.text = FormatUtils.formatHourMinute(data.startTimeStamp * 1000)
        // The score line shows leftName.
        scoreText.text = data.leftName
        descText.text = data.matchDesc
        // Both branches set the icon visibility and the text colour, so a rebind never keeps the
        // previous match's live styling. Only status 1 counts as live.
        if (data.matchStatus == 1) {
            liveIconView.visibility = View.VISIBLE
            statusText.setTextColor(Color.parseColor("#FF622D"))
        } else {
            liveIconView.visibility = View.GONE
            statusText.setTextColor(
                    statusText.context.resources.getColor(R.color.primary_text))
        }
        statusText.text = data.liveState
    }
}
