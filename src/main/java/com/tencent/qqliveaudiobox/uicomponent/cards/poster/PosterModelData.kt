/*
 * Holds one poster's data and, at construction, turns its tag and episode decor into the mark
 * label models that PosterCardView draws, along with a visibility that says whether any label
 * exists.
 */
package com.tencent.qqliveaudiobox.uicomponent.cards.poster

import android.view.View
import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardModelData
import com.tencent.qqliveaudiobox.uicomponent.marklabel.MarkLabelModel
import com.tencent.qqliveaudiobox.uicomponent.onaview.utils.ONAViewHelper
import com.tencent.qqlivetv.dataparse.bean.Action
import com.tencent.qqlivetv.dataparse.bean.Decor
import com.tencent.qqlivetv.dataparse.bean.home.Pic
import com.tencent.qqlivetv.dataparse.bean.home.Tag

data class PosterModelData(
    val id: String?,
    val title: String?,
    val highlightTitle: String? = null,
    val subTitle: String?,
    val pic: Pic?,
    val tag: Tag?,
    val episodesDecor : Decor?, // 集数decor
    val action: Action?,
    val reportParams: Map<String, Any?>?,
    val posterUrl: String? = null,
    val historyPosition: Int? = 0,  //用户历史播放进度
    val videoDuration: Int? = 0,  //视频总时间
    val posterRankNumber: Int? = null//排位号码
) : CardModelData() {

    var labels: ArrayList<MarkLabelModel>? = null
        private set
    public var visibility: Int = View.GONE
        private set

    /**
     * A tag becomes an image decor with position 1 and type 2, taken from its url; a null tag
     * gives no decor.
     */
    private fun createEpisodesDecor(tag: Tag?) : Decor? {
        if (tag == null) {
            return null
        }
        val decor = Decor()
        decor.markImageUrl = tag.url
        decor.position = 1
        decor.type = 2
        return decor
    }

    /**
     * The tag decor goes before the episode decor, and any missing one is skipped, so the list may
     * be empty.
     */
    private fun buildDecorList(tagDecors : Decor?, episodeDecors: Decor?): ArrayList<Decor> {
        var decors = ArrayList<Decor>()
        if (tagDecors != null) {
            decors.add(tagDecors)
        }
        if (episodeDecors != null) {
            decors.add(episodeDecors)
        }
        return decors
    }

    val titleText: String?
        get() = title

    init {
        // Labels and visibility are computed once from the constructor values; their setters are
        // private, so they change only here.
        labels = ONAViewHelper.buildMarks(buildDecorList(createEpisodesDecor(tag), episodesDecor))
        visibility = if (labels?.isNotEmpty() == true) View.VISIBLE else View.GONE
    }

    val playAction: Action?
        get() = action
}
