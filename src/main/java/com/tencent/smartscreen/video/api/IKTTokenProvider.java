package com.tencent.smartscreen.video.api;

public interface IKTTokenProvider {

    /**
     * Supplies the current session token on demand.
     */
    String getSessionToken();
}
