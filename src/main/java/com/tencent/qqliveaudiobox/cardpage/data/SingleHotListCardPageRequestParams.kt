/*
 * Holds the inputs of a single hot list card page request as a CardMarker, with equality and
 * hashing by value over url, type, id and count, so equal requests hash alike.
 */
package com.tencent.qqliveaudiobox.cardpage.data

import com.tencent.qqliveaudiobox.uicomponent.cardfw.CardMarker

class SingleHotListCardPageRequestParams(
    val url: String,
    val type: String,
    val id: String,
    val count: Int
) : CardMarker {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SingleHotListCardPageRequestParams) return false

        if (url != other.url) return false
        if (type != other.type) return false
        if (id != other.id) return false
        // count is the only primitive field and is compared last, after the three string fields.
        return count == other.count
    }

    /**
     * Uses the same four fields as equals, and count adds its raw int value to each step.
     */
    override fun hashCode(): Int {
        var result = url.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + count
        return result
    }

    override fun toString(): String {
        return "SingleHotListCardPageRequestParams(url=$url, type=$type, id=$id, count=$count)"
    }
}
