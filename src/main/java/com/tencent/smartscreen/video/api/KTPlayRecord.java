/*
 * Plain record of a play: id, position, duration and update time.
 */
package com.tencent.smartscreen.video.api;

public class KTPlayRecord {
    public String recordId;
    public long position;
    public long duration;
    public long updateTime;
}
