/*
 * Collects incoming audio bytes into fixed-size blocks of bufferSize and hands each full block to
 * the listener. Every public method holds the same lock, so writes, flushes and resets from
 * different threads never interleave. prepare() opens a fresh buffer, write() fills and delivers
 * blocks, and flush() delivers the partial tail and then closes the buffer. After flush() or
 * reset(), mBuffer is null and write() discards its input until prepare() is called again. The
 * debug writers are only created when DEBUG_ENABLED is set, so with it false every
 * debugInputFile/debugOutputFile branch is skipped.
 */
package com.lanvenex.tvagent.voice.recognizer;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.tvagent.voice.debug.DebugFileWriter;
import com.lanvenex.tvagent.voice.debug.DebugFiles;

public class AudioBuffer {
    private static final boolean DEBUG_ENABLED = false;

    private final Object lock = new Object();
    private final int bufferSize;
    private AudioDataListener listener;
    /**
     * Null means closed; write() checks this to drop audio that arrives between flush/reset and
     * the next prepare().
     */
    private byte[] mBuffer;
    /**
     * Count of valid bytes at the front of mBuffer, always between 0 and mBuffer.length.
     */
    private int mBufferLength;
    private DebugFileWriter debugInputFile;
    private DebugFileWriter debugOutputFile;

    public AudioBuffer(int bufferSize, AudioDataListener listener) {
        this.bufferSize = bufferSize;
        this.listener = listener;
        // Allocated here as well as in prepare(), so a new instance accepts writes without a
        // prepare() call.
        mBuffer = new byte[bufferSize];
        mBufferLength = 0;
    }

    public void flush() {
        synchronized (lock) {
            if (mBuffer != null) {
                if (mBufferLength > 0) {
                    // Only the filled prefix is copied, so the listener gets an array sized to the
                    // real data, e.g. 300 bytes out of a 640-byte buffer, not trailing zeros.
                    byte[] data = new byte[mBufferLength];
                    System.arraycopy(mBuffer, 0, data, 0, mBufferLength);
                    if (DEBUG_ENABLED) {
                        Logger2.debug("AudioBuffer", "flushAudioData mBufferSize=" + mBufferLength);
                    }
                    if (listener != null) {
                        if (DEBUG_ENABLED) {
                            Logger2.debug("AudioBuffer", "onAudioDataWriteable");
                        }
                        if (debugOutputFile != null) {
                            debugOutputFile.write(data, mBufferLength);
                        }
                        listener.onAudioData(data);
                    }
                }

                // Closing happens even when nothing was buffered or there is no listener; in those
                // cases any partial data is dropped.
                mBuffer = null;
                mBufferLength = 0;
            }

            if (debugInputFile != null) {
                debugInputFile.close();
                debugInputFile = null;
            }

            if (debugOutputFile != null) {
                debugOutputFile.close();
                debugOutputFile = null;
            }
        }
    }

    /**
     * Like flush() but drops the buffered tail without delivering it.
     */
    public void reset() {
        synchronized (lock) {
            if (mBuffer != null) {
                mBuffer = null;
                mBufferLength = 0;
            }

            if (debugInputFile != null) {
                debugInputFile.close();
                debugInputFile = null;
            }

            if (debugOutputFile != null) {
                debugOutputFile.close();
                debugOutputFile = null;
            }
        }
    }

    public void prepare() {
        synchronized (lock) {
            Logger2.debug("AudioBuffer", "prepare");
            // Any partial data from an earlier session is discarded rather than delivered.
            mBuffer = new byte[bufferSize];
            mBufferLength = 0;

            if (DEBUG_ENABLED) {
                debugInputFile = new DebugFileWriter(DebugFiles.getRecordFilePath() + ".buf");
                debugOutputFile = new DebugFileWriter(DebugFiles.getRecordFilePath() + ".buf" + ".out");
            }
        }
    }

    public void write(byte[] data) {
        synchronized (lock) {
            if (data == null) {
                return;
            }

            int dataSize = data.length;
            if (DEBUG_ENABLED) {
                Logger2.debug("AudioBuffer", "write dataSize=" + dataSize);
            }

            if (mBuffer == null) {
                Logger2.info("AudioBuffer", "discard the data, buffer is not be prepared or has "
                        + "been closed");
                return;
            }

            // The input copy records the whole chunk once, before it is split across blocks.
            if (debugInputFile != null) {
                debugInputFile.write(data, data.length);
            }
            // 分段拷贝，缓冲区写满时回调并换新的缓冲区
            while (dataSize > 0) {
                int writeSize = Math.min(mBuffer.length - mBufferLength, dataSize);
                if (DEBUG_ENABLED) {
                    Logger2.debug("AudioBuffer", "before copySize=" + writeSize + " " +
                            "mBufferSize=" + mBufferLength);
                }
                // data.length - dataSize is the count already consumed, so each pass resumes where
                // the last one stopped. Example with bufferSize 640, 600 bytes held and a 100-byte
                // write: the first pass copies 40 bytes from offset 0 and delivers the block, and
                // the second copies 60 bytes from offset 40, leaving mBufferLength at 60.
                System.arraycopy(data, data.length - dataSize, mBuffer, mBufferLength, writeSize);
                mBufferLength = mBufferLength + writeSize;
                dataSize -= writeSize;
                if (DEBUG_ENABLED) {
                    Logger2.debug("AudioBuffer", "after mBufferSize=" + mBufferLength + " " +
                            "dataSize=" + dataSize);
                }

                if (mBufferLength == mBuffer.length) {

                    if (listener != null) {
                        if (DEBUG_ENABLED) {
                            Logger2.debug("AudioBuffer", "onAudioDataWriteable");
                        }
                        if (debugOutputFile != null) {
                            debugOutputFile.write(mBuffer, mBuffer.length);
                        }
                        // The listener receives the filled array itself, not a copy; allocating a
                        // new mBuffer right after keeps later writes from overwriting the
                        // delivered block.
                        listener.onAudioData(mBuffer);
                    }

                    mBuffer = new byte[bufferSize];
                    mBufferLength = 0;
                }
            }
        }
    }

    /**
     * Called while the buffer lock is held, on the thread that called write() or flush().
     */
    public interface AudioDataListener {
        void onAudioData(byte[] data);
    }
}
