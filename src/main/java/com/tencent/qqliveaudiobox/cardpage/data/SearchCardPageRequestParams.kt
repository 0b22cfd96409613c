/*
 * Holds the inputs of a search card page request as a CardMarker, with equality, hashing and text
 * output written by hand over all five fields. Two instances with the same url, channel, key, type
 * and source compare equal and hash alike.
 */
package com.tencent.qqliveaudiobox.cardpage.data

import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardMarker

class SearchCardPageRequestParams(
    val url: String,
    val searchChannel: String,
    val searchKey: String?,
    val type: Int,
    val sourceFrom: String?
) : CardMarker {
    /**
     * A field-by-field comparison in which nullable searchKey and sourceFrom match when both are
     * null, and any single differing field makes the result false.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SearchCardPageRequestParams) return false

        if (url != other.url) return false
        if (searchChannel != other.searchChannel) return false
        if (searchKey != other.searchKey) return false
        if (type != other.type) return false
        if (sourceFrom != other.sourceFrom) return false

        return true
    }

    /**
     * Folds the fields with multiplier 31, using 0 for a null searchKey or sourceFrom and the raw
     * int for type, so equal objects always get equal hashes.
     */
    override fun hashCode(): Int {
        var result = url.hashCode()
        result = 31 * result + searchChannel.hashCode()
        result = 31 * result + (searchKey?.hashCode() ?: 0)
        result = 31 * result + type
        result = 31 * result + (sourceFrom?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SearchCardPageRequestParams(url=$url, searchChannel=$searchChannel, searchKey=$searchKey, type=$type, sourceFrom=$sourceFrom)"
    }
}
