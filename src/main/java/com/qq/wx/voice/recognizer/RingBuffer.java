/*
 * A fixed queue of 4096 slots, where head marks the next slot to read and tail the next to write.
 * One slot always stays unused, so head equal to tail means empty and the queue holds at most 4095
 * items.
 */
package com.qq.wx.voice.recognizer;

/**
 * 环形缓冲区,提供数据队列的入队和出队方法.
 */
public class RingBuffer {
    private QueueItem[] slots = new QueueItem[4096];

    private volatile int head = 0;

    private volatile int tail = 0;

    protected RingBuffer() {
        for (int i = 0; i < 4096; i++) {
            slots[i] = new QueueItem(null, InnerAudioState.stop);
        }
    }

    protected final void clear() {
        head = 0;
        tail = 0;
    }

    protected final boolean offer(QueueItem item) {
        // Full when advancing the tail would reach the head; the item is then rejected rather than
        // overwriting unread data.
        if (nextIndex(tail) == head) {
            return false;
        }
        slots[tail] = item;
        tail = nextIndex(tail);
        return true;
    }

    protected final QueueItem poll() {
        if (head == tail) {
            return null;
        }
        int i = head;
        head = nextIndex(head);
        return slots[i];
    }

    private static int nextIndex(int index) {
        if (++index == 4096) {
            index = 0;
        }
        return index;
    }

}
