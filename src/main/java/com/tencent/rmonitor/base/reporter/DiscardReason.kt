package com.tencent.rmonitor.base.reporter

/**
 * 事件丢弃的原因
 */
internal enum class DiscardReason(private val code: Int) {
    /**
     * 缓存过期导致的丢弃
     */
    CACHE_EXPIRE(1),

    /**
     * 重试次数超过上限导致的丢弃
     */
    RETRY_EXCEEDED(2)

}
