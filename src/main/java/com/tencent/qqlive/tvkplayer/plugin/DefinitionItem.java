/*
 * Plain data holder pairing an integer code with two strings.
 */
package com.tencent.qqlive.tvkplayer.plugin;

public class DefinitionItem {
    public String detail;
    public int code;
	public String message;
}
