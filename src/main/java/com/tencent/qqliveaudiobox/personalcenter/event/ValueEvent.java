/*
 * Event carrying a single int value, set by its constructor and left mutable.
 */
package com.tencent.qqliveaudiobox.personalcenter.event;

public class ValueEvent {
    public int value;

    public ValueEvent(int value) {
        this.value = value;
    }
}
