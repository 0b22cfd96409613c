/*
 * Holds a start and end value as longs; nothing checks their order.
 */
package com.tencent.qqlive.tvkplayer.plugin;

public class TimeRange {
    public long start;
    public long end;
}
