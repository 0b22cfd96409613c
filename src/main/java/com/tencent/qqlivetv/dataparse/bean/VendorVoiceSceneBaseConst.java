/*
 * Voice scene function name for the play command.
 */
package com.tencent.qqlivetv.dataparse.bean;

public interface VendorVoiceSceneBaseConst {
    public static final String FUNC_PLAY = "play";

}
