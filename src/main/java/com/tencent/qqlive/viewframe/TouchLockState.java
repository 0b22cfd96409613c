package com.tencent.qqlive.viewframe;

public class TouchLockState {

    /**
     * whether the input state is locked
     */
    private static boolean inputLocked = false;

    private static boolean forceLocked = false;

    public static void clearInputLock() {
        inputLocked = false;
    }

    /**
     * whether it is locked for the alternative case
     * @return if input is locked
     */
    public static boolean isInputLocked() {
        // clearInputLock leaves forceLocked untouched, so a forced lock is still reported after
        // clearing.
        return inputLocked || forceLocked;
    }
}
