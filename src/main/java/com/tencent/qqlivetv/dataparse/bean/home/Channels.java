/*
 * Describes one channel tab: its id, display name, icons, sub-channel list and a virtual flag.
 */
package com.tencent.qqlivetv.dataparse.bean.home;

import java.util.List;

public class Channels {
    private String channelId;
    private String channelName;
    private String icon;
    private List<String> subChannels;
    /**
     * unSelectIcon and selectIcon have getters but no setters in this class.
     */
    private String unSelectIcon;
    private String selectIcon;
    /**
     * Defaults to false when never set.
     */
    private boolean virtual;

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getIcon() {
        return icon;
    }

    public String getSelectIcon() {
        return selectIcon;
    }

    public List<String> getSubChannels() {
        return subChannels;
    }

    public String getUnSelectIcon() {
        return unSelectIcon;
    }

    public boolean getVirtual() {
        return virtual;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setSubChannels(List<String> subChannels) {
        this.subChannels = subChannels;
    }

    public void setVirtual(boolean virtual) {
        this.virtual = virtual;
    }

}
