/*
 * Carries a vid together with its TVKNetVideoInfo and TVKPlayerVideoInfo objects.
 */
package com.tencent.qqlive.tvkplayer.plugin;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;

public class NetVideoHolder {
	public String vid;
	public TVKNetVideoInfo netVideoInfo;
    public TVKPlayerVideoInfo playerVideoInfo;
}
