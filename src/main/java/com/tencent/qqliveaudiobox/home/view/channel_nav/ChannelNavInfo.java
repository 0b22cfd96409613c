/*
 * Plain data for one channel tab: zone id and name default to empty strings, while both icon URLs
 * stay null until set.
 */
package com.tencent.qqliveaudiobox.home.view.channel_nav;

public class ChannelNavInfo {
    public String selectedIconUrl;
    public String iconUrl;
    public String name = "";
    public String zoneId = "";

    public ChannelNavInfo() {
    }

    public ChannelNavInfo(String zoneId, String channelName, String selectedIconUrl, String iconUrl) {
        this.name = channelName;
        this.zoneId = zoneId;
        this.selectedIconUrl = selectedIconUrl;
        this.iconUrl = iconUrl;
    }
}
