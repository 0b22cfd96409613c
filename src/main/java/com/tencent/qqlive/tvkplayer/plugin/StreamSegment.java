/*
 * Describes one stream segment: address, name, time in milliseconds and an int code.
 */
package com.tencent.qqlive.tvkplayer.plugin;

public class StreamSegment {
	public String address;
	public String name;
	public long timeMs;
	public int code;
}
