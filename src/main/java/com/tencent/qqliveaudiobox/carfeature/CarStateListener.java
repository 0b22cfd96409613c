package com.tencent.qqliveaudiobox.carfeature;

public interface CarStateListener {

    /**
     * Empty nested type, used here only as the onPlaybackChanged parameter.
     */
    public abstract class CarCallbackBase {
    }

    boolean isAllowed(int i);

    void onFlagCleared(int i);

    void onPlaybackChanged(CarCallbackBase callback, int i);
}
