/*
 * Supplies the current wall-clock time through a replaceable static instance, which
 * DnsCacheManager uses for stamps.
 */
package com.tencent.httpdns;

public abstract class Internal {
    public static Internal instance = new Internal() {
        @Override
        public long getCurrentTimeSync() {
            return System.currentTimeMillis();
        }
    };

    public abstract long getCurrentTimeSync();
}
