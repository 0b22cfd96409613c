/*
 * Forwards a face event to one static FaceCallback listener, or does nothing when none is
 * registered.
 */
package com.lanvenex.tvagent.ability.face;

/**
 * 人脸事件回调的转发
 */
public class FaceCallbacks {

    private static FaceCallback listener;
    public static void notifyFaceEvent() {
        // The field is read into a local once so that the null check and the call use the same
        // reference.
        FaceCallback curListener = listener;
        if(curListener != null) {
            curListener.onFaceEvent();
        }
    }
}
