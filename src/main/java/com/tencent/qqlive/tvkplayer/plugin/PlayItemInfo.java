/*
 * Describes one playable item: title, type, format, duration and its list of StreamSegment
 * entries.
 */
package com.tencent.qqlive.tvkplayer.plugin;

import java.util.ArrayList;

public class PlayItemInfo {
	public String title;
	public int type;
	public String format;
    public long duration;
	public ArrayList<StreamSegment> items;
}
