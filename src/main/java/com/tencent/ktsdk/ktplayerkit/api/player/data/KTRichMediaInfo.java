package com.tencent.ktsdk.ktplayerkit.api.player.data;

/**
 * 富媒体信息, as the player's info listener hands it on.
 */
public class KTRichMediaInfo {
    public int aiSpeedFlag;
}
