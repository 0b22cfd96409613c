/*
 * Keeps an int bit set: add ORs bits in, remove clears them, and contains needs every given bit.
 */
package com.tencent.qqliveaudiobox.player.meta;

public final class VideoFlags {
    private int flags;

    public boolean contains(int flag) {
        return (flags & flag) == flag;
    }

    public void add(int flag) {
        this.flags = this.flags | flag;
    }

    public void remove(int flag) {
        this.flags = this.flags & (~flag);
    }
}
