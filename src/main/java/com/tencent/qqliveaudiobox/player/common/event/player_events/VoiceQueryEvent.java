/*
 * Carries a voice query operation name in type. The three OPREATION_ constants give its known
 * values, and the constructor does not check them.
 */
package com.tencent.qqliveaudiobox.player.common.event.player_events;

public class VoiceQueryEvent {

    public static final String OPREATION_QUERY_VIDEO_NAME = "QUERY_VIDEO_NAME";
    public static final String OPREATION_QUERY_ACTOR = "QUERY_ACTOR";
    public static final String OPREATION_QUERY_EPISODE = "QUERY_EPISODE";

    public String type;
    public VoiceQueryEvent(String type){
        this.type = type;
    }
}
