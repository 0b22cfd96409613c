/*
 * Holds an app key, a version and a channel ID. Every constructor runs the channel ID through
 * ChannelIdEncoder.encode. setChannelID stores its argument as given.
 */
package com.tencent.ktbeacon.upload;

import com.tencent.ktbeacon.event.util.ChannelIdEncoder;

@Deprecated
public class TunnelInfo {
    private String appKey;
    private String channelID;
    private String version;

    public TunnelInfo(String appKey) {
        // Chains to the three-argument constructor with an empty version and an empty channel ID.
        this(appKey, "", "");
    }

    public TunnelInfo(String appKey, String channelID) {
        // The three-argument constructor takes version before channelID, so the channel ID goes
        // last and the version is left empty.
        this(appKey, "", channelID);
    }

    public TunnelInfo(String appKey, String version, String channelID) {
        this.appKey = appKey;
        this.version = version;
        this.channelID = ChannelIdEncoder.encode(channelID);
    }

    public String getAppKey() {
        return this.appKey;
    }


    public String getChannelID() {
        return this.channelID;
    }

    public String getVersion() {
        return version;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setChannelID(String channelID) {
        // Stores the value without the encoding that the constructors apply.
        this.channelID = channelID;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
