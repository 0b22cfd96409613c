/*
 * Holds two long bounds; nothing here checks that min ≤ max.
 */
package com.tencent.qqlive.tvkplayer.plugin;

public class LongRange {
	public long min;
    public long max;
}
