/*
 * Carries a title string and a show or hide flag for the title card. The init block works out
 * visibility once from the title: a null or empty title gives GONE, and any other gives VISIBLE.
 * That value is never recomputed and is left out of equals, hashCode and toString.
 */
package com.tencent.qqliveaudiobox.uicomponent.cards.title

import android.view.View
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardModelData

class TitleModelData(title:String? = "",
                     isVisible :Boolean = true) : CardModelData() {
    val title = title
    var isVisible = isVisible
    var visibility = View.GONE

    init {
        visibility = if (title.isNullOrEmpty()){
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TitleModelData) return false

        if (title != other.title) return false
        if (isVisible != other.isVisible) return false

        return true
    }

    /**
     * For example, a null title with isVisible true hashes to 31 * 0 + 1 = 1.
     */
    override fun hashCode(): Int {
        var result = title?.hashCode() ?: 0
        result = 31 * result + (if (isVisible) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "TitleModelData(title=$title, isVisible=$isVisible)"
    }

}
