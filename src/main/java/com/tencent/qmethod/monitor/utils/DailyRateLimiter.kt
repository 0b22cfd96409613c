/*
 * Applies the same counting scheme as CountRateLimiter, but judges the window with
 * TimeUtil.isWithin24Hours and uses separate storage keys, so both limiters can track one key
 * independently. The window's start time is written only by an increment that arrives after the
 * previous window has lapsed.
 */
package com.tencent.qmethod.monitor.utils

import com.tencent.qmethod.monitor.base.util.StorageUtil

object DailyRateLimiter : RateLimiter {
    /**
     * 24小时内确认是否已满足限制条件
     */
    override fun reachedLimit(key: String, limit: Int): Boolean {
        val lastDailyReportTime = StorageUtil.getLong(dailyTimeKey(key))
        return if (TimeUtil.isWithin24Hours(lastDailyReportTime)) {
            StorageUtil.getLong(dailyCountKey(key)) >= limit
        } else {
            // A lapsed window means no counts remain, so only a limit of zero or less is already
            // reached.
            limit <= 0
        }
    }

    override fun increment(key: String): Boolean {
        val lastDailyReportTime = StorageUtil.getLong(dailyTimeKey(key))
        if (TimeUtil.isWithin24Hours(lastDailyReportTime)) {
            StorageUtil.putLong(dailyCountKey(key), (StorageUtil.getLong(dailyCountKey(key)) + 1))
        } else {
            StorageUtil.putLong(dailyCountKey(key), 1L)
            StorageUtil.putLong(dailyTimeKey(key), System.currentTimeMillis())
        }
        return true
    }

    override fun decrement(key: String): Boolean {
        val lastDailyReportTime = StorageUtil.getLong(dailyTimeKey(key))
        val result: Boolean
        if (TimeUtil.isWithin24Hours(lastDailyReportTime)) {
            var count = StorageUtil.getLong(dailyCountKey(key)) - 1
            if (count <= 0) {
                count = 0
            }
            StorageUtil.putLong(dailyCountKey(key), count)
            result = true
        } else {
            // A lapsed window leaves storage untouched and returns false, so the caller can tell
            // that nothing was undone.
            result = false
        }
        return result
    }

    private fun dailyCountKey(key: String): String {
        // The suffix differs from CountRateLimiter's, which keeps the two limiters' values apart
        // for the same key.
        return "${key}_24hours_count"
    }

    private fun dailyTimeKey(key: String): String {
        return "${key}_24hours_time"
    }
}
