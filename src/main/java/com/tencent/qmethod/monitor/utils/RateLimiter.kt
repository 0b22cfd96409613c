/*
 * Contract for keyed counters checked against a limit; decrement defaults to false.
 */
package com.tencent.qmethod.monitor.utils

interface RateLimiter {

    fun reachedLimit(key: String, limit: Int): Boolean

    fun increment(key: String): Boolean

    fun decrement(key: String): Boolean = false
}
