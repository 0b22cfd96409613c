/*
 * Helpers for filling a TextView: they turn custom highlight tags into font tags, render HTML only
 * when the text looks like markup, hide the view when the text is empty, and pick a day or night
 * text color from a Configuration.
 */
package com.tencent.qqliveaudiobox.uicomponent.helper

import android.content.res.Configuration
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.tencent.qqliveaudiobox.basicapi.NightModeHelper

object TextViewHelper {
    @JvmStatic
    fun convertHighlightTags(text: String): String =
        if (text.isEmpty()) ""
        else text.replace("<hl>", "<font color='#FF6022'>")
            .replace("</hl>", "</font>")

    @JvmStatic
    fun TextView.setHtmlText(content: String, itemVisibleOnEmpty: Boolean = false) {
        // INVISIBLE keeps the view's layout space; GONE removes it.
        if (TextUtils.isEmpty(content)) {
            visibility = if (itemVisibleOnEmpty) View.INVISIBLE else View.GONE
            return
        }
        visibility = View.VISIBLE
        text = if (containsHtmlTag(content)) Html.fromHtml(content) else content
        ellipsize = TextUtils.TruncateAt.END
    }

    @JvmStatic
    fun TextView.setTextColorByTheme(
        nightColor: Int,
        dayColor: Int,
        configuration: Configuration? = resources.configuration,
    ) {
        // The default argument is read at call time, so this fallback only matters when a caller
        // passes null explicitly.
        val config = configuration ?: resources.configuration
        if (config == null) return
        // Both colors are resource ids resolved through resources, not ARGB values.
        setTextColor(resources.getColor(if (!NightModeHelper.isNightMode(config)) dayColor else nightColor))
    }

    /**
     * A lone "<" with no closing tag, as in "a<b", stays plain text.
     */
    private fun containsHtmlTag(content: String): Boolean {
        if (TextUtils.isEmpty(content)) return false
        return (content.contains("<") && content.contains("</")) || content.contains("<br/>")
    }
}
