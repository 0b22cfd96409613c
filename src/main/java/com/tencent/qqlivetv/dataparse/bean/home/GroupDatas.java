/*
 * A batch of groups with a pc string and an end-of-list flag.
 */
package com.tencent.qqlivetv.dataparse.bean.home;

import java.util.List;

public class GroupDatas {

    public String pc;
    public List<GroupData> datas;
    public boolean isEnd;
}
