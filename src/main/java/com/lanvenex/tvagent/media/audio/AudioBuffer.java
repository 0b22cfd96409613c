/*
 * Cuts a stream of written byte arrays into chunks held in buffers from a shared ByteArrayPool,
 * and hands each full chunk to the listener. write copies data into the current pooled buffer,
 * handing it off and taking a new one whenever it fills. flush sends a right-sized copy of a
 * partly filled buffer, and prepare and release reset or drop the current buffer. All four run
 * under one lock.
 */
package com.lanvenex.tvagent.media.audio;

import com.lanvenex.aiagent.base.data.ByteArrayPool;
import com.lanvenex.aiagent.base.data.ReusableBuffer;
import com.lanvenex.aiagent.base.log.Logger2;

public class AudioBuffer {

    private static final boolean DEBUG = false;

    /**
     * Static, so every AudioBuffer instance takes from and recycles into one pool.
     */
    private static final ByteArrayPool POOL = new ByteArrayPool(10 * 1024);

    private final Object lock = new Object();

    private final int bufferSize;
    private AudioDataListener listener;

    private ReusableBuffer buffer;
    /**
     * Bytes filled in the current buffer, from 0 up to buffer.getLimit().
     */
    private int writtenSize;

    AudioBuffer(int bufferSize, AudioDataListener listener) {
        this.bufferSize = bufferSize;
        this.listener = listener;

        buffer = POOL.get(bufferSize);
        writtenSize = 0;
    }

    /**
     * Copies only the filled bytes into a pool buffer sized writtenSize, hands that copy to the
     * listener, and swaps the old buffer for a fresh one. Example: 1500 pending bytes go out in a
     * buffer requested at 1500. Does nothing when nothing is pending or after release.
     */
    public void flush() {
        synchronized (lock) {
            if (buffer != null && writtenSize > 0) {
                ReusableBuffer dest = POOL.get(writtenSize);
                System.arraycopy(buffer.getBytes(), 0, dest.getBytes(), 0, writtenSize);

                if (DEBUG) {
                    Logger2.debug("AudioBuffer", "flushAudioData mBufferSize=" + writtenSize);
                }

                if (listener != null) {
                    if (DEBUG) {
                        Logger2.debug("AudioBuffer", "onAudioDataAvailable");
                    }
                    listener.onAudioDataAvailable(dest);
                }

                // The original buffer is recycled here because only the copy was handed over.
                buffer.recycle();
                buffer = POOL.get(bufferSize);
                writtenSize = 0;
            }
        }
    }

    /**
     * Discards pending bytes without delivering them and starts a fresh buffer. write accepts data
     * again only after this runs following a release.
     */
    public void prepare() {
        synchronized (lock) {
            Logger2.debug("AudioBuffer", "prepare");
            if (buffer != null) {
                buffer.recycle();
            }
            buffer = POOL.get(bufferSize);
            writtenSize = 0;
        }
    }

    /**
     * Returns the buffer to the pool and nulls it, so later writes are discarded and flush does
     * nothing until prepare.
     */
    public void release() {
        synchronized (lock) {
            if (buffer != null) {
                Logger2.debug("AudioBuffer", "release");
                buffer.recycle();
                buffer = null;
                writtenSize = 0;
            }
        }
    }

    public void write(byte[] data) {
        synchronized (lock) {
            if (data != null) {
                int dataSize = data.length;
                if (DEBUG) {
                    Logger2.debug("AudioBuffer", "write dataSize=" + dataSize);
                }
                if (buffer == null) {
                    Logger2.info("AudioBuffer", "discard the data, buffer is not be prepared or has been closed");
                    return;
                }
                while (dataSize > 0) {
                    // Room left in the current buffer; the copy takes the smaller of this and the
                    // remaining input.
                    int writeSize = buffer.getLimit() - writtenSize;
                    if (dataSize <= writeSize) {
                        writeSize = dataSize;
                    }
                    if (DEBUG) {
                        Logger2.debug("AudioBuffer", "before copySize=" + writeSize + " mBufferSize=" + writtenSize);
                    }
                    // data.length - dataSize is the offset of the first byte not yet copied.
                    // Example: limit 4096, 1000 already written, 5000-byte input: copies 3096,
                    // delivers the full buffer, takes a new one, then copies the remaining 1904.
                    System.arraycopy(data, data.length - dataSize, buffer.getBytes(), writtenSize, writeSize);
                    writtenSize += writeSize;
                    dataSize -= writeSize;

                    if (DEBUG) {
                        Logger2.debug("AudioBuffer", "after mBufferSize=" + writtenSize + " dataSize=" + dataSize);
                    }

                    // A full buffer goes to the listener as is and is replaced without being
                    // recycled, so the listener owns it afterwards.
                    if (writtenSize == buffer.getLimit()) {
                        if (listener != null) {
                            if (DEBUG) {
                                Logger2.debug("AudioBuffer", "onAudioDataAvailable");
                            }
                            listener.onAudioDataAvailable(buffer);
                        }

                        buffer = POOL.get(bufferSize);
                        writtenSize = 0;
                    }
                }
            }
        }
    }

    /**
     * Called on the writing or flushing thread while the AudioBuffer's lock is held.
     */
    public interface AudioDataListener {
        void onAudioDataAvailable(ReusableBuffer buffer);
    }

}
