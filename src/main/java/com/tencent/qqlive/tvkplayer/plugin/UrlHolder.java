/*
 * Mutable holder for a single URL string.
 */
package com.tencent.qqlive.tvkplayer.plugin;

public class UrlHolder {
	public String url;
}
