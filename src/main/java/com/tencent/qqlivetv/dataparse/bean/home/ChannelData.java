package com.tencent.qqlivetv.dataparse.bean.home;

import androidx.annotation.Keep;

import java.util.List;

/** The home navigation: the channels in their order. */
@Keep
public class ChannelData {
    private List<Channels> channels;

    public List<Channels> getChannels() {
        return channels;
    }
}
