/*
 * Holds one category's connection state and last sequence number, written into a device's states
 * array.
 */
package com.tencent.smartscreen.video.push.wss.entity;

public class CategoryState {
    public String category;
    /**
     * New states start as "online" with last sequence 0 until a caller updates them.
     */
    public String connState = "online";
    public long lastSeq = 0;

    public CategoryState(String category) {
        this.category = category;
    }
}
