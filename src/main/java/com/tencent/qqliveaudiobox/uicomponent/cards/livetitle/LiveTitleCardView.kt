/*
 * Shows the live title as a single bold TextView inside a vertical LinearLayout. Text size, theme
 * colors and margins are all read from LiveTitleViewData once, at construction. Afterwards
 * bindTitle sets only the text.
 */
package com.tencent.qqliveaudiobox.uicomponent.cards.livetitle

import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.qqliveaudiobox.uicomponent.cardfw.BaseCardView
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardContext
import com.tencent.qqliveaudiobox.uicomponent.helper.TextViewHelper
import com.tencent.qqliveaudiobox.uicomponent.helper.TextViewHelper.setHtmlText
import com.tencent.qqliveaudiobox.uicomponent.helper.TextViewHelper.setTextColorByTheme

class LiveTitleCardView(cardContext: CardContext, viewData: LiveTitleViewData) :
    BaseCardView<LiveTitleViewData>(cardContext, viewData) {

    private val titleView: TextView

    init {
        titleView = TextView(context).apply {
            // The margins are fixed here from the view data, so a different look needs a new view,
            // not a rebind.
            layoutParams = (LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ) as LinearLayout.LayoutParams).apply {
                gravity = Gravity.LEFT
                leftMargin = viewData.leftMargin
                topMargin = viewData.topMargin
                rightMargin = viewData.rightMargin
                bottomMargin = viewData.bottomMargin
            }
            // textSize is applied as raw pixels; its default in LiveTitleViewData is already
            // converted from 32dp.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, viewData.textSize)
            this.setTextColorByTheme(viewData.textDarkColor,
                viewData.textLightColor
            )
            setTypeface(Typeface.DEFAULT_BOLD)
        }
        orientation = LinearLayout.VERTICAL
        addView(titleView)
    }

    fun bindTitle(liveTitleModelData: LiveTitleModelData) {
        // The startTime string is shown exactly as given, with no formatting here.
        titleView.text = liveTitleModelData.startTime
    }
}
