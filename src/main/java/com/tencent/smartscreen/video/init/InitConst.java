package com.tencent.smartscreen.video.init;

/**
 * Constants of the SDK's init steps.
 */
public class InitConst {
    /**
     * Which processes an init step runs in (see BaseInitializer.executeTask).
     */
    public enum InitProcess {
        PROCESS_ALL,
        PROCESS_MAIN,
        PROCESS_OTHER
    }
}
