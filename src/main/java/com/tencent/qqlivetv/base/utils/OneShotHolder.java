/*
 * Holds one value that offer may replace any number of times until the first take; after that,
 * offer refuses and returns false.
 */
package com.tencent.qqlivetv.base.utils;

public class OneShotHolder<T> {
    private T value;
    private boolean available = true;

    public synchronized T take() {
        available = false;
        return value;
    }

    public synchronized boolean offer(T value) {
        if (available) {
            this.value = value;
            return true;
        } else {
            return false;
        }
    }
}
