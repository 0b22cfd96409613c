/*
 * Holds a vid, a materialId and a start second kept as a string.
 */
package com.tencent.qqlivetv.dataparse.bean.home;

public class PlayingPoint {
    public String vid;
    public String materialId;
    public String vidStartSec;
}
