/*
 * Event carrying two int values, first and second, set by its constructor.
 */
package com.tencent.qqliveaudiobox.personalcenter.event;

public class PairEvent {
    public int first;
    public int second;

    public PairEvent(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
