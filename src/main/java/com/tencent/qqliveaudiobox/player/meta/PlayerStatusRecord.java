/*
 * Keeps player status bits in one int: add and remove set or clear mask bits, and two checks test
 * a mask. clearFlags drops only bits 64, 32 and 1.
 */
package com.tencent.qqliveaudiobox.player.meta;

public final class PlayerStatusRecord {
    // 播放器PlayerState之外的状态以位标志保存在这里

    private int flags = 0;

    /**
     * Needs every mask bit, while lacksFlag needs none; with flags 1 and mask 3, both return
     * false.
     */
    public boolean hasFlag(int flag) {
        return ((flags & flag) == flag);
    }

    public boolean lacksFlag(int flag) {
        return ((flag & flags) == 0);
    }

    public void clearFlags() {
        removeFlag(64);
        removeFlag(32);
        removeFlag(1);
    }

    public void addFlag(int flag) {
        flags |= flag;
    }

    public void removeFlag(int flag) {
        flags &= ~flag;
    }
}
