package com.tencent.qqliveaudiobox.carfeature;

public interface CarStateListener {

    /**
     * The result of a cast request handed to onPlaybackChanged.
     */
    public abstract class CarCallbackBase {
        public abstract void onCastSuccess();

        public abstract void onCastFailed(int errCode);
    }

    boolean isAllowed(int i);

    void onFlagCleared(int i);

    void onCastStarted(int displayId);

    void onPlaybackChanged(CarCallbackBase callback, int i);
}
