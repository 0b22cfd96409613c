/*
 * Builds detail-page deep links, report parameter maps, history titles and progress labels for
 * video cards, and picks a sized picture URL for a pixel width. The picture lookups round the
 * width up to the next entry of a fixed size table and append that size to a base picture URL,
 * falling back to fixed-size picture fields. Each lookup keeps its own last width and size in
 * object fields, shared by every Pic receiver, and reuses them on the next call with the same
 * width. buildHistoryDecor gets its text from getWatchProgressText, which relies on
 * calcWatchPercent.
 */
package com.tencent.qqliveaudiobox.uicomponent.helper

import android.net.Uri
import com.tencent.qqliveaudiobox.basicapi.AppConfig
import com.tencent.qqliveaudiobox.basicapi.RemoteSwitches
import com.tencent.qqlivetv.dataparse.R
import com.tencent.qqlivetv.dataparse.bean.Action
import com.tencent.qqlivetv.dataparse.bean.Decor
import com.tencent.qqlivetv.dataparse.bean.home.Album
import com.tencent.qqlivetv.dataparse.bean.home.GroupConf
import com.tencent.qqlivetv.dataparse.bean.home.Items
import com.tencent.qqlivetv.dataparse.bean.home.Live
import com.tencent.qqlivetv.dataparse.bean.home.Match
import com.tencent.qqlivetv.dataparse.bean.home.Pic
import com.tencent.smartscreen.video.api.KTHistoryInfo
import java.util.regex.Pattern

object VideoHelper {
    private var enabled = false
    /**
     * The pattern accepts zero or more digits as the whole string, so an empty segment also counts
     * as digits.
     */
    private val digitsPattern = Pattern.compile("[0-9]*")
    /**
     * Both tables must stay sorted ascending, because the binary searches and the clamps to the
     * first and last entry depend on it.
     */
    private val horizontalSizes = listOf(120, 140, 160, 175, 332, 498)
    private val verticalSizes = listOf(175, 220, 260, 350, 450, 770)

    // Last requested width and the size chosen for it, per lookup function.
    private var hzCachedWidth = 0
    private var hzCachedSize = 0
    private var vtCachedSize = 0
    private var fitCachedWidth = 0
    private var fitCachedSize = 0
    private var vtCachedWidth = 0

    @JvmStatic
    fun isEnabled(): Boolean = enabled

    @JvmStatic
    fun buildHistoryDecor(kTHistoryInfo: KTHistoryInfo): Decor =
        Decor().apply {
            // Only primeText depends on the history entry; every other field is a fixed constant.
            position = 3
            primeText = getWatchProgressText(kTHistoryInfo)
            primeTextColor = R.color.text_color_2_night
            primeTextAlpha = 153
            type = 0
        }

    @JvmStatic
    fun getHistoryTitle(kTHistoryInfo: KTHistoryInfo): String? {
        return when {
            // Episodic cover types need both an episode index and cover type "2" or "3".
            kTHistoryInfo.episodeIndex != null &&
                (kTHistoryInfo.coverType == "2" || kTHistoryInfo.coverType == "3") -> {
                val list = kTHistoryInfo.videoTitle?.split("_")
                // For "Show_12_x", list[0] is "Show" and list[1] is "12". That gives "Show", the
                // fixed text, then 12, then the closing text. A title without "_" is returned
                // unchanged.
                if (list != null && list.size >= 2 && digitsPattern.matcher(list[1]).matches()) {
                    list[0] + " 第" + list[1] + "集"
                } else {
                    kTHistoryInfo.videoTitle
                }
            }
            // For these cover types, a non-empty cover title is prefixed to the video title with
            // one space.
            kTHistoryInfo.coverType == "10" ||
                kTHistoryInfo.coverType == "9" ||
                kTHistoryInfo.coverType == "106" -> {
                if (kTHistoryInfo.coverTitle.isNullOrEmpty()) {
                    kTHistoryInfo.videoTitle
                } else {
                    kTHistoryInfo.coverTitle + " " + kTHistoryInfo.videoTitle
                }
            }
            // Otherwise the video title wins and the cover title is only the fallback, which may
            // itself be null.
            !kTHistoryInfo.videoTitle.isNullOrEmpty() -> kTHistoryInfo.videoTitle
            else -> kTHistoryInfo.coverTitle
        }
    }

    @JvmStatic
    fun getWatchProgressText(kTHistoryInfo: KTHistoryInfo): String =
        calcWatchPercent(kTHistoryInfo.historyPosition.toInt(), kTHistoryInfo.videoDuration.toInt()).let { percent ->
            when (percent) {
                0 -> "观看不足1%"
                100 -> "已看完"
                else -> "观看至$percent%"
            }
        }

    @JvmStatic
    fun calcWatchPercent(position: Int, duration: Int): Int =
        when {
            // -2 is treated as watched to the end, whatever the duration.
            position == -2 -> 100
            // This branch is skipped only when position equals a positive duration, which also
            // counts as 100.
            duration != position || duration <= 0 -> {
                // Negative or over-long positions and non-positive durations give 0. Otherwise it
                // is integer division: position 30, duration 120 gives 25, and position 1,
                // duration 200 gives 0.
                if (position < 0 || duration <= 0 || duration < position) 0
                else (position * 100 / duration).takeIf { it <= 100 } ?: 100
            }
            else -> 100
        }

    @JvmStatic
    fun buildMatchAction(match: Match): Action {
        val sb = StringBuilder("txvideo://v.qq.com/VideoDetailActivity?")
        // A finished match with a cid opens its cover page. Any other match opens the live stream
        // by pid and stream ids.
        if (match.isFinish && !match.cid.isNullOrEmpty()) {
            // Values here are appended without URI encoding, and a null field is written as the
            // text null.
            sb.append("cid=")
            sb.append(match.cid)
            sb.append("&coverTitle=")
            sb.append(match.matchDesc)
        } else {
            sb.append("pid=")
            sb.append(match.pid)
            sb.append("&sid=")
            sb.append(match.streamId)
            sb.append("&competitionID=")
            sb.append(match.competitionId)
            sb.append("&matchID=")
            sb.append(match.matchId)
            sb.append("&videoTitle=")
            sb.append(match.title)
            sb.append("&liveTips=")
            sb.append(match.liveTips)
        }
        sb.append("&isAutoPlay=1")
        return Action(sb.toString())
    }

    @JvmStatic
    fun buildLiveReportParams(live: Live): Map<String, Any?> {
        // LinkedHashMap keeps the six keys in insertion order. Fields a live item does not have
        // are sent as empty strings.
        val params = LinkedHashMap<String, Any?>()
        params["mod_id"] = ""
        params["mod_title"] = ""
        params["vid"] = ""
        params["pid"] = live.pid
        params["lid"] = ""
        params["type_id"] = ""
        return params
    }

    @JvmStatic
    fun buildLiveAction(live: Live, title: String?): Action {
        val sb = StringBuilder("txvideo://v.qq.com/VideoDetailActivity?")
        sb.append("pid=")
        sb.append(live.pid)
        sb.append("&sid=")
        sb.append(live.streamId)
        // The competition and match ids are added only when non-empty. The title is the only value
        // that is URI-encoded.
        if (!live.competitionId.isNullOrEmpty()) {
            sb.append("&competitionID=")
            sb.append(live.competitionId)
        }
        if (!live.matchId.isNullOrEmpty()) {
            sb.append("&matchID=")
            sb.append(live.matchId)
        }
        // The expansion value is already percent-encoded, so it is appended as a literal.
        sb.append("&videoTitle=")
            .append(Uri.encode(title))
            .append("&liveTips=")
            .append(live.liveTips)
            .append("&isAutoPlay=1")
            .append("&fromPage=")
            .append("searchPage")
            .append("&expansion=jump_from%3Dsearch&isAutoPlay=1")
        return Action(sb.toString())
    }

    @JvmStatic
    fun buildAlbumReportParams(album: Album): Map<String, Any?> {
        // These are the same six keys as the live map, with cid and type_id taken from the album.
        val params = LinkedHashMap<String, Any?>()
        params["mod_id"] = ""
        params["mod_title"] = ""
        params["vid"] = ""
        params["cid"] = album.cid
        params["lid"] = ""
        params["type_id"] = album.type
        return params
    }

    @JvmStatic
    fun buildAlbumSearchAction(album: Album, query: String?): Action {
        // Only the query is URI-encoded; cid and the cover URL are appended as they are.
        val cid = album.cid
        val coverUrl = album.picNotEmpty
        val action = "txvideo://v.qq.com/VideoDetailActivity?cid=" + cid +
            "&coverTitle=" + Uri.encode(query) +
            "&fromPage=searchPage&expansion=jump_from%3Dsearch&isAutoPlay=1&coverUrl=" + coverUrl
        return Action(action)
    }

    @JvmStatic
    fun buildItemsReportParams(groupConf: GroupConf, items: Items): Map<String, Any?> {
        val params = LinkedHashMap<String, Any?>()
        params["mod_id"] = groupConf.groupId ?: ""
        params["mod_title"] = groupConf.groupTitle ?: ""
        params["vid"] = items.vid
        params["cid"] = items.cid
        params["lid"] = items.lid
        params["type_id"] = items.type
        return params
    }

    @JvmStatic
    fun buildItemsAction(items: Items): Action {
        val sb = StringBuilder("txvideo://v.qq.com/VideoDetailActivity?")
        // Any ctype other than "album" is treated as a video. If the chosen sub-object is null,
        // the URL becomes "...?&isAutoPlay=1".
        if ("album" == items.ctype) {
            val album = items.album
            if (album != null) {
                sb.append("cid=")
                sb.append(album.cid)
                sb.append("&coverTitle=")
                sb.append(album.title)
                sb.append("&coverUrl=")
                sb.append(album.picNotEmpty)
            }
        } else {
            val video = items.video
            if (video != null) {
                sb.append("vid=")
                sb.append(video.vid)
                sb.append("&videoTitle=")
                sb.append(video.title)
                sb.append("&coverUrl=")
                sb.append(video.picNotEmpty)
            }
        }
        sb.append("&isAutoPlay=1")
        return Action(sb.toString())
    }

    @JvmStatic
    fun Pic.getPicUrl(widthPx: Int): String? {
        // With the card protocol off, highHPic is returned as is, even if null, and no cache is
        // touched.
        if (!RemoteSwitches.isCardProtocolOpen()) return this.highHPic
        // A non-empty pic556x312 is preferred over any computed size.
        if (!this.pic556x312.isNullOrEmpty()) return this.pic556x312
        // A cache hit needs the same width and a non-empty hzPic, but the cached size may have
        // been chosen for a different Pic.
        if (hzCachedWidth == widthPx && hzCachedSize != 0 && !this.hzPic.isNullOrEmpty()) {
            return "${this.hzPic}/$hzCachedSize"
        }
        // Smallest size strictly larger than the width, 0 if none.
        var bestWidth = 0
        val sizes = horizontalSizes
        var left = 0
        var right = sizes.size - 1
        // Example: widthPx 150 checks 175 (mid 2), then 140, then 160, which leaves 160. A width
        // of 498 or more leaves 0.
        while (left <= right) {
            val mid = (right - left) / 2 + left
            if (sizes[mid] > widthPx) {
                bestWidth = sizes[mid]
                right = mid - 1
            } else {
                left = mid + 1
            }
        }
        // The size and the width are stored together, only when a URL is returned.
        if (bestWidth != 0 && !this.hzPic.isNullOrEmpty()) {
            hzCachedSize = bestWidth
            hzCachedWidth = widthPx
            return "${this.hzPic}/$hzCachedSize"
        }
        // These are reached when no larger table size exists or hzPic is empty.
        if (!this.pic408x230.isNullOrEmpty()) return this.pic408x230
        if (!this.pic226x127.isNullOrEmpty()) return this.pic226x127

        // Same lookup, clamped to the smallest and largest size.
        val clampSizes = horizontalSizes
        // A width at or above 498 clamps to 498, and one at or below 120 clamps to 120. In
        // between, the search gives the same result as above.
        val idx = when {
            widthPx <= clampSizes[0] -> clampSizes[0]
            widthPx >= clampSizes[clampSizes.size - 1] -> clampSizes[clampSizes.size - 1]
            else -> {
                var l = 0
                var r = clampSizes.size - 1
                var found = 0
                while (l <= r) {
                    val mid = (r - l) / 2 + l
                    if (clampSizes[mid] > widthPx) {
                        found = clampSizes[mid]
                        r = mid - 1
                    } else {
                        l = mid + 1
                    }
                }
                found
            }
        }
        if (idx != 0 && !this.hzPic.isNullOrEmpty()) {
            hzCachedSize = idx
            hzCachedWidth = widthPx
            return "${this.hzPic}/$hzCachedSize"
        }
        return null
    }

    @JvmStatic
    fun Pic.getPicUrlForWidth(widthPx: Int): String? {
        if (!RemoteSwitches.isCardProtocolOpen()) return this.highHPic
        // This lookup has its own cache pair, separate from getPicUrl's, so the two never reuse
        // each other's size.
        if (fitCachedWidth == widthPx && fitCachedSize != 0 && !this.hzPic.isNullOrEmpty()) {
            return "${this.hzPic}/$fitCachedSize"
        }
        // Smallest size strictly larger than the width, 0 if none.
        var bestWidth = 0
        val sizes = horizontalSizes
        var left = 0
        var right = sizes.size - 1
        // Example: widthPx 300 yields 332, giving hzPic + "/332" whenever hzPic is set.
        while (left <= right) {
            val mid = (right - left) / 2 + left
            if (sizes[mid] > widthPx) {
                bestWidth = sizes[mid]
                right = mid - 1
            } else {
                left = mid + 1
            }
        }
        if (bestWidth != 0 && !this.hzPic.isNullOrEmpty()) {
            fitCachedSize = bestWidth
            fitCachedWidth = widthPx
            return "${this.hzPic}/$fitCachedSize"
        }
        // These ranges are tested in order, and a range matches only if its own field is
        // non-empty. A negative width matches none of them.
        val matched: String? = when {
            widthPx in 0..408 && !this.pic408x230.isNullOrEmpty() -> this.pic408x230
            widthPx in 409..556 && !this.pic556x312.isNullOrEmpty() -> this.pic556x312
            widthPx in 557..1920 && !this.pic852x364.isNullOrEmpty() -> this.pic852x364
            widthPx > 1920 && !this.pic1920x1080.isNullOrEmpty() -> this.pic1920x1080
            else -> {
                // These lookups have no effect on the result.
                if (!this.pic408x230.isNullOrEmpty()) this.pic408x230
                if (!this.pic556x312.isNullOrEmpty()) this.pic556x312
                if (!this.pic852x364.isNullOrEmpty()) this.pic852x364
                if (!this.pic1920x1080.isNullOrEmpty()) this.pic1920x1080
                null
            }
        }
        if (!matched.isNullOrEmpty()) return matched

        // No fixed-size picture: use the hzPic size clamped to the known range.
        var idx = 0
        val clampSizes = horizontalSizes
        when {
            widthPx <= clampSizes[0] -> idx = clampSizes[0]
            widthPx >= clampSizes[clampSizes.size - 1] -> idx = clampSizes[clampSizes.size - 1]
            else -> {
                var l = 0
                var r = clampSizes.size - 1
                while (l <= r) {
                    val mid = (r - l) / 2 + l
                    if (clampSizes[mid] > widthPx) {
                        idx = clampSizes[mid]
                        r = mid - 1
                    } else {
                        l = mid + 1
                    }
                }
            }
        }
        if (idx != 0 && !this.hzPic.isNullOrEmpty()) {
            fitCachedSize = idx
            fitCachedWidth = widthPx
            return "${this.hzPic}/$fitCachedSize"
        }
        return null
    }

    @JvmStatic
    fun Pic.getVtPicUrl(widthPx: Int): String? {
        // With the card protocol off, picNotEmpty is used instead of highHPic.
        if (!RemoteSwitches.isCardProtocolOpen()) return this.picNotEmpty
        // The legacy player gets horizontal sizing and updates the fit cache, not the vertical
        // one.
        if (AppConfig.getInstance().isLegacyPlayer) {
            return getPicUrlForWidth(widthPx)
        }
        // The vertical cache is keyed on the same width but builds on vtPic.
        if (vtCachedWidth == widthPx && vtCachedSize != 0 && !this.vtPic.isNullOrEmpty()) {
            return "${this.vtPic}/$vtCachedSize"
        }
        // Smallest size strictly larger than the width, clamped to the known range.
        var result = 0
        val clampSizes = verticalSizes
        // Example: widthPx 200 gives 220, 100 gives 175 and 900 gives 770. Because of the clamp,
        // result is never 0, so only an empty vtPic returns null.
        when {
            widthPx <= clampSizes[0] -> result = clampSizes[0]
            widthPx >= clampSizes[clampSizes.size - 1] -> result = clampSizes[clampSizes.size - 1]
            else -> {
                var l = 0
                var r = clampSizes.size - 1
                while (l <= r) {
                    val mid = (r - l) / 2 + l
                    if (clampSizes[mid] > widthPx) {
                        result = clampSizes[mid]
                        r = mid - 1
                    } else {
                        l = mid + 1
                    }
                }
            }
        }
        if (result != 0 && !this.vtPic.isNullOrEmpty()) {
            vtCachedSize = result
            vtCachedWidth = widthPx
            return "${this.vtPic}/$vtCachedSize"
        }
        return null
    }
}
