/*
 * Describes one player event: type, message, source, an ErrorDetail and an untyped payload.
 */
package com.tencent.qqlive.tvkplayer.plugin;

public class PlayerEventInfo {
	public int type;
	public String message;
	public String source;
	public ErrorDetail error;
	public Object payload;
}
