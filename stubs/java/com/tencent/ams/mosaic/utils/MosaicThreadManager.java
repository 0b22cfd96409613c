// Stand-in for the Mosaic engine's thread pools (outside code).
package com.tencent.ams.mosaic.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MosaicThreadManager {

    private static final MosaicThreadManager INSTANCE = new MosaicThreadManager();
    private final ExecutorService immediate = Executors.newCachedThreadPool();

    public static MosaicThreadManager getInstance() {
        return INSTANCE;
    }

    public ExecutorService getImmediateThreadPool() {
        return immediate;
    }
}
