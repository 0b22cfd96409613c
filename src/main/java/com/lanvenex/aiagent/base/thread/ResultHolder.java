package com.lanvenex.aiagent.base.thread;

public class ResultHolder<T> {
    private T value;
    private boolean ready;

    public synchronized void setValue(T value) {
        this.value = value;
        this.ready = true;
        notifyAll();
    }

    /**
     * Waits until setValue is called. After an interrupt it returns the current value, which is null if
     * setValue was never called.
     */
    public synchronized T awaitValue() {
        while (!this.ready) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        return this.value;
    }
}
