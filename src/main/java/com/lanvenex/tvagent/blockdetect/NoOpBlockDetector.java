/*
 * A BlockDetector that never measures or reports anything.
 */
package com.lanvenex.tvagent.blockdetect;

/**
 * 空实现
 */
public class NoOpBlockDetector implements BlockDetector {
    @Override
    public BlockDetector start() {
        return this;
    }

    @Override
    public void stop() {

    }
}
