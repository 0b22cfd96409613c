/*
 * Plain holder for one bottom tag image: its picture URL with width and height.
 */
package com.tencent.smartscreen.video.data.bo;

public class BottomTag {
    /**
     * 标签地址
     */
    public String strPicUrl;
    /**
     * 宽
     */
    public int width;
    /**
     * 高
     */
    public int height;
}
