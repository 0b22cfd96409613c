/* Stand-in for the data-trace report SDK's reporting MediaPlayer (videoreport): it reports media
 * playback; there is no report server here, so it is a plain MediaPlayer. */
package com.tencent.qqlive.module.videoreport.dtreport.audio.playback;

import android.media.MediaPlayer;

public class ReportMediaPlayer extends MediaPlayer {
}
