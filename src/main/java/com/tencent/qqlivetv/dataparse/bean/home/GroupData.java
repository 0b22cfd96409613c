/*
 * A group's configuration with its items; auto-play starts out enabled.
 */
package com.tencent.qqlivetv.dataparse.bean.home;

import java.util.List;

public class GroupData {
    public GroupConf groupConf;
    public List<Items> dataItem;
    public boolean isAutoPlaying = true;

}
