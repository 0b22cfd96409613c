/*
 * The list of live channel tabs as parsed.
 */
package com.tencent.qqlivetv.dataparse.bean.home;

import java.util.List;

public class LiveChannelList {
    public List<LiveChannel> items;
}
