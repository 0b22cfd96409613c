/*
 * Reports a finished audio track switch by carrying a KTPlayerNetVideoInfo.AudioTrackInfo. The
 * object is stored as the same reference, not copied, and is read back through getAudioTrackInfo.
 */
package com.tencent.qqliveaudiobox.player.common.event.player_events;

import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerNetVideoInfo;

public class SwitchAudioTrackFinishEvent {
    private KTPlayerNetVideoInfo.AudioTrackInfo mAudioTrackInfo;

    public SwitchAudioTrackFinishEvent(KTPlayerNetVideoInfo.AudioTrackInfo info) {
        mAudioTrackInfo = info;
    }

    public KTPlayerNetVideoInfo.AudioTrackInfo getAudioTrackInfo() {
        return mAudioTrackInfo;
    }
}
