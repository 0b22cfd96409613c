/*
 * Carries a Live, an Album and a dataType string as public fields.
 */
package com.tencent.qqlivetv.dataparse.bean.home;

public class MediaData {
    public Live live; // 直播信息
    public Album album; // 专辑信息
    public String dataType;

}
