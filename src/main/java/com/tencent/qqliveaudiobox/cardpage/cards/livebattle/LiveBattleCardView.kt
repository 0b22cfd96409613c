/*
 * Inflates the match item layout, keeps references to its text and image views, and fills them in
 * bindData from a LiveBattleModelData. bindData shows the team names and badges, the start day and
 * time, either a score or a VS icon, and the description. It also sets a status text whose colour,
 * together with a live icon, depends on matchStatus.
 */
package com.tencent.qqliveaudiobox.cardpage.cards.livebattle

import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.DecodeFormat
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils
import com.tencent.qqliveaudiobox.basicapi.utils.FormatUtils
import com.tencent.qqliveaudiobox.cardpage.CardPageDrawableIds
import com.tencent.qqliveaudiobox.cardpage.R
import com.tencent.qqliveaudiobox.uicomponent.cardfw.BaseCardView
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardContext
import com.tencent.qqliveaudiobox.uicomponent.glide.CustomRequestOptions
import com.tencent.qqliveaudiobox.uicomponent.glide.GlideImageLoader

/**
 * 赛事直播 赛事item
 */
class LiveBattleCardView(cardContext: CardContext, viewData: LiveBattleViewData) : BaseCardView<LiveBattleViewData>(cardContext, viewData) {
    private val titleTime: TextView
    private val leftName: TextView
    private val leftBadge: ImageView
    private val rightName: TextView
    private val rightBadge: ImageView
    private val day: TextView
    private val hour: TextView
    private val score: TextView
    private val desc: TextView
    private val liveIcon: ImageView
    private val statusText: TextView
    private val vsIcon: ImageView

    init {
        // Inflated without attaching, so the root gets layout params from this container but is
        // only added to it explicitly at the end of init.
        val rootView = LayoutInflater.from(cardContext.context).inflate(R.layout.live_battle_card, this, false)
        // Each lookup throws at construction if its id is missing from the layout.
        titleTime = rootView.findViewById<TextView>(R.id.title_time)!!
        leftName = rootView.findViewById<TextView>(R.id.left_name)!!
        leftBadge = rootView.findViewById<ImageView>(R.id.left_badge)!!
        rightName = rootView.findViewById<TextView>(R.id.right_name)!!
        rightBadge = rootView.findViewById<ImageView>(R.id.right_badge)!!
        day = rootView.findViewById<TextView>(R.id.day)!!
        hour = rootView.findViewById<TextView>(R.id.hour)!!
        score = rootView.findViewById<TextView>(R.id.score)!!
        desc = rootView.findViewById<TextView>(R.id.desc)!!
        liveIcon = rootView.findViewById<ImageView>(R.id.live_icon)!!
        statusText = rootView.findViewById<TextView>(R.id.status_text)!!
        vsIcon = rootView.findViewById<ImageView>(R.id.vs_icon)!!
        // Left, right and bottom margins come from the view data; the top margin is fixed at -100
        // rather than taken from it.
        DisplayUtils.setMargins(rootView, viewData.leftMargin, -100, viewData.rightMargin, viewData.bottomMargin)
        // The inflated root is the only child of this card view.
        addView(rootView)
    }

    fun bindData(data: LiveBattleModelData) {
        leftName.text = data.leftName
        rightName.text = data.rightName
        val options = CustomRequestOptions()
        // RGB_565 decoding drops the alpha channel and uses half the memory of ARGB_8888. The same
        // options object serves both badges.
        options.format(DecodeFormat.PREFER_RGB_565)
        // A null or empty badge URL skips loading, so the ImageView keeps whatever image it
        // already had.
        if (!TextUtils.isEmpty(data.leftBadge)) {
            GlideImageLoader.loadImage(
                leftBadge,
                data.leftBadge,
                options,
                ImageView.ScaleType.CENTER_INSIDE
            )
        }
        if (!TextUtils.isEmpty(data.rightBadge)) {
            GlideImageLoader.loadImage(
                rightBadge,
                data.rightBadge,
                options,
                ImageView.ScaleType.CENTER_INSIDE
            )
        }
        // startTimeStamp is in seconds and is scaled to milliseconds for formatting; for example,
        // 1500 becomes 1500000.
        day.text = FormatUtils.formatChineseDate(data.startTimeStamp * 1000L)
        hour.text = FormatUtils.formatHourMinute(data.startTimeStamp * 1000L)
        // Status 1 or 2 shows the score as "left : right", so goals "2" and "1" give "2 : 1", and
        // a null goal is rendered as the text "null". Any other status hides the score and shows
        // the VS icon.
        if (data.matchStatus == 1 || data.matchStatus == 2) {
            score.visibility = View.VISIBLE
            score.text = data.leftGoal + " : " + data.rightGoal
            vsIcon.visibility = View.GONE
        } else {
            score.visibility = View.GONE
            vsIcon.visibility = View.VISIBLE
        }
        desc.text = data.matchDesc
        // Only status 1 counts as live. It shows the live icon and a fixed status colour, while
        // every other status uses the primary colour resource.
        if (data.matchStatus == 1) { // live
            liveIcon.visibility = View.VISIBLE
            statusText.setTextColor(Color.parseColor("#FF622D"))
        } else {
            liveIcon.visibility = View.GONE
            statusText.setTextColor(statusText.context.resources.getColor(CardPageDrawableIds.primaryResId))
        }
        // The status text comes from liveState alone, whatever matchStatus is.
        statusText.text = data.liveState
    }
}
