package com.tencent.qqlivetv.base.time;

public class TimeUtils {

    /**
     * 检查是否过期，通过时间差
     *
     * @param lastTime       上次的时间
     * @param now            当前时间
     * @param cacheMillionSecond 缓存时间间隔,ms
     */
    public static boolean isExpired(long lastTime, long now, long cacheMillionSecond) {

        // A clock earlier than lastTime, or a lastTime never set (0 or less), always counts as
        // expired.
        if (now < lastTime) {
            return true;
        }

        if (lastTime <= 0) {
            return true;
        }

        return now - lastTime >= cacheMillionSecond;
    }
}
