/*
 * Shows a single bold title line inside a vertical LinearLayout. Text size, margins and theme
 * colors are fixed once from TitleViewData at construction, and bind later changes only the text
 * and the card's visibility.
 */
package com.tencent.qqliveaudiobox.uicomponent.cards.title

import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.qqliveaudiobox.uicomponent.cardfw.BaseCardView
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardContext
import com.tencent.qqliveaudiobox.uicomponent.helper.TextViewHelper.setHtmlText
import com.tencent.qqliveaudiobox.uicomponent.helper.TextViewHelper.setTextColorByTheme

class TitleCardView : BaseCardView<TitleViewData> {
    private val titleView: TextView

    constructor(cardContext: CardContext, viewData: TitleViewData) : super(cardContext, viewData) {
        orientation = LinearLayout.VERTICAL

        // The TextView wraps its content and sits at the left, with margins read from viewData as
        // it is at this moment. Changes made to viewData after construction do not reach the view.
        titleView = TextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).also {
                it.gravity = Gravity.LEFT
                it.leftMargin = viewData.leftMargin
                it.topMargin = viewData.topMargin
                it.rightMargin = viewData.rightMargin
                it.bottomMargin = viewData.bottomMargin
            }
            setTextSize(TypedValue.COMPLEX_UNIT_SP, viewData.textSize)
            // 根据皮肤切换颜色
            setTextColorByTheme(viewData.textDarkColor, viewData.textLightColor)
            typeface = Typeface.DEFAULT_BOLD
        }
        addView(titleView)
    }

    fun bind(posterTitleModelData: TitleModelData) {
        // A null title becomes an empty string before the HTML text is set. Visibility comes from
        // the model's visibility field, which is GONE for an empty title.
        titleView.setHtmlText(posterTitleModelData.title ?: "")
        visibility = posterTitleModelData.visibility
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Keeps the height from normal measuring but takes the full size of the width spec,
        // whatever its mode, so the card spans the width its parent offers.
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), measuredHeight)
    }

}
