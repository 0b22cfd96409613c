/*
 * Kinds of page path, each carrying the int code PathRecorder stores as an entry's type.
 */
package com.tencent.qqliveaudiobox.path;

public enum PathType {
    BUTTON(0),
    ACTIVITY(1),
    FRAME(2),
    EXT(3),
    OTHER(4);

    private int value = 1;

    PathType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
