package com.tencent.qqlive.tvkplayer.vinfo.common;

/**
 * Parameters of the player's side requests (logos and configs): the connect timeout in ms.
 */
public class OfflineParams {
    private static final OfflineParams INSTANCE = new OfflineParams();

    public static OfflineParams getInstance() {
        return INSTANCE;
    }

    public int getParams() {
        return 10000;
    }
}
