/* Stand-in for the data-trace report SDK's reporting AudioTrack (videoreport): it reports audio
 * playback; there is no report server here, so it is a plain AudioTrack. */
package com.tencent.qqlive.module.videoreport.dtreport.audio.playback;

import android.media.AudioTrack;

public class ReportAudioTrack extends AudioTrack {
    public ReportAudioTrack(int streamType, int sampleRateInHz, int channelConfig, int audioFormat,
                            int bufferSizeInBytes, int mode) {
        super(streamType, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes, mode);
    }
}
