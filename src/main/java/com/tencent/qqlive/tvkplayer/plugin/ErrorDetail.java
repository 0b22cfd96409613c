/*
 * Plain data holder with an int level, a long size and a label.
 */
package com.tencent.qqlive.tvkplayer.plugin;

public class ErrorDetail {
	public int level;
	public long size;
	public String label;
}
