/*
 * Plain holder for one string key and its string value.
 */
package com.tencent.qqlive.tvkplayer.plugin;

public class KeyValuePair {
	public String key;
	public String value;
}
