/*
 * Wraps one ErrorDetail reference, which stays null until assigned.
 */
package com.tencent.qqlive.tvkplayer.plugin;

public class ErrorHolder {
	public ErrorDetail error;
}
