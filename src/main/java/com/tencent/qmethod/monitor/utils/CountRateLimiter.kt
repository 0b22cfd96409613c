/*
 * Keeps, per key, a stored counter and the start time of its counting period through StorageUtil,
 * and uses TimeUtil.isInCountPeriod on that start time to decide whether the counter is still
 * current. reachedLimit compares the counter with a limit, increment raises it or starts a new
 * period, and decrement lowers it, never below zero.
 */
package com.tencent.qmethod.monitor.utils

import com.tencent.qmethod.monitor.base.util.StorageUtil

object CountRateLimiter : RateLimiter {
    /**
     * 确认是否已满足限制条件
     */
    override fun reachedLimit(key: String, limit: Int): Boolean {
        val lastReportTime = StorageUtil.getLong(timeKey(key))
        return if (TimeUtil.isInCountPeriod(lastReportTime)) {
            StorageUtil.getLong(countKey(key)) >= limit
        } else {
            // Outside the period the stored count is stale, so only a limit of zero or less counts
            // as reached.
            limit <= 0
        }
    }

    override fun increment(key: String): Boolean {
        val lastReportTime = StorageUtil.getLong(timeKey(key))

        if (TimeUtil.isInCountPeriod(lastReportTime)) {
            StorageUtil.putLong(countKey(key), (StorageUtil.getLong(countKey(key)) + 1))
        } else {
            StorageUtil.putLong(countKey(key), 1L)
            // The period's start time is reset only here, by the first increment after expiry; for
            // example, a count of 5 in an expired period becomes 1.
            StorageUtil.putLong(timeKey(key), System.currentTimeMillis())
        }
        return true
    }

    override fun decrement(key: String): Boolean {
        val lastReportTime = StorageUtil.getLong(timeKey(key))
        val result: Boolean
        if (TimeUtil.isInCountPeriod(lastReportTime)) {
            var count = StorageUtil.getLong(countKey(key)) - 1
            if (count <= 0) {
                count = 0
            }
            StorageUtil.putLong(countKey(key), count)
            result = true
        } else {
            result = false
        }
        return result
    }

    private fun countKey(key: String): String {
        return "${key}_count"
    }

    private fun timeKey(key: String): String {
        return "${key}_time"
    }
}
