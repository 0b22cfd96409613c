/*
 * Mutable holder for a single name string.
 */
package com.tencent.qqlive.tvkplayer.plugin;

public class NameHolder {
	public String name;
}
