/*
 * Carries a poster URL and a mark label URL for the audio player; nothing checks either for null.
 */
package com.tencent.qqliveaudiobox.player.common.event.player_events;

public class UpdateAudioPlayerEvent {
    public String posterUrl;
    public String markLabelUrl;

    public UpdateAudioPlayerEvent(String posterUrl, String markLabelUrl) {
        this.posterUrl = posterUrl;
        this.markLabelUrl = markLabelUrl;
    }
}
