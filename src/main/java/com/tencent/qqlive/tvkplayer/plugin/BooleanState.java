/*
 * Mutable holder for one boolean flag, read and written directly.
 */
package com.tencent.qqlive.tvkplayer.plugin;

public class BooleanState {
	public boolean enabled;
}
