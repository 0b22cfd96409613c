/*
 * Mutable holder pairing a boolean flag with an int count.
 */
package com.tencent.qqlive.tvkplayer.plugin;

public class SwitchState {
	public boolean flag;
	public int count;
}
