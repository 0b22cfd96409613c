/*
 * Holds a fixed array of integer layout ids and two off/on state constants.
 */
package com.lanvenex.aiagent.voiceapiui;

public final class VoiceApiUiIds {

    public static final int[] LAYOUT_IDS = {

            2130969567,
            2130969569,
    };

    public static final int STATE_OFF = 0;

    public static final int STATE_ON = 1;

}
