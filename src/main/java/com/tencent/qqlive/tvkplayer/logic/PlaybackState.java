/*
 * Holds the current video size, rotation, duration and speed so that different threads can set and
 * read them. Every field is volatile. Width and height are also written as a pair under a
 * read-write lock, and each is read under its read side. The other fields use plain volatile reads
 * and writes. reset() returns everything to zero.
 */
package com.tencent.qqlive.tvkplayer.logic;

import com.tencent.qqlive.tvkplayer.tools.utils.TVKReadWriteLock;

public class PlaybackState {
    private volatile int videoWidth;
    private volatile int videoHeight;
    private volatile int rotation;
    private volatile long duration;
    private volatile float speed;
    /**
     * Guards only videoWidth and videoHeight: setVideoSize takes the write side so the two values
     * change together, and each size getter takes the read side.
     */
    private final TVKReadWriteLock lock = new TVKReadWriteLock();


    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setVideoSize(int width, int height) {
        lock.lockWrite();
        try {
            this.videoWidth = width;
            this.videoHeight = height;
        } finally {
            lock.unlockWrite();
        }
    }

    public long getDuration() {
        return duration;
    }

    public float getSpeed() {
        return speed;
    }

    public int getVideoHeight() {
        lock.lockRead();
        try {
            return videoHeight;
        } finally {
            lock.unlockRead();
        }
    }

    public int getVideoWidth() {
        lock.lockRead();
        try {
            return videoWidth;
        } finally {
            lock.unlockRead();
        }

    }

    /**
     * Clears the size through setVideoSize so that part happens under the write lock; speed
     * becomes 0.0, not 1.0.
     */
    public void reset() {
        setVideoSize(0, 0);
        rotation = 0;
        duration = 0;
        speed = 0.0F;
    }

    public int getRotation() {
        return rotation;
    }
}
