package com.tencent.smartscreen.video.api;

public interface IKTTokenProvider {

    /**
     * Supplies the current session token on demand.
     */
    String getSessionToken();

    // The name the app's content requests read the API token under.
    default String getAccessToken() {
        return getSessionToken();
    }
}
