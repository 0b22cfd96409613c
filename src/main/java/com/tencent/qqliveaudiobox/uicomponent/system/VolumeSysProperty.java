/*
 * Reads and sets media volume as a fraction from 0 to 1 kept per instance, using a car audio
 * control when the configuration enables it and the monitor supports it, and the music stream of
 * AudioManager otherwise. initCurrentDegree seeds the fraction from current over maximum volume,
 * adjustVolume moves it by a delta and writes the new level, and resetDegree passes the last
 * fraction to the car control and marks it unknown again with -1.
 */
package com.tencent.qqliveaudiobox.uicomponent.system;

import android.content.Context;
import android.media.AudioManager;

import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.BasicApplication;
import com.tencent.qqliveaudiobox.carfeature.CarAudioControl;
import com.tencent.qqliveaudiobox.carfeature.monitor.CarMonitorApi;
import com.tencent.qqliveaudiobox.log.TvLog;

public class VolumeSysProperty {
    private float currentDegree = -1;
    private final AudioManager audioManager;

    public VolumeSysProperty() {
        // The audio manager is fetched once from the application context and reused by every call.
        audioManager = (AudioManager) BasicApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
    }

    public float getCurrentVolume() {
        if (AppConfig.getInstance().isCarVolumeControl() && (CarMonitorApi.getMonitor() instanceof CarAudioControl)) {
            int tCurrentVolume = ((CarAudioControl) CarMonitorApi.getMonitor()).getLevel();
            // -1 from the car control means no level is available, so the music stream is read
            // instead.
            if (tCurrentVolume != -1) {
                return tCurrentVolume;
            }
        }

        try {
            int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            TvLog.info("VolumeSysProperty", "getCurrent = " + streamVolume);
            return streamVolume;
        } catch (Exception e) {
            TvLog.error("VolumeSysProperty", "getCurrent failed:" + e);
        }
        // 50 is returned only when reading the stream throws.
        return 50;
    }

    public float getMaxVolume() {
        if (AppConfig.getInstance().isCarVolumeControl() && (CarMonitorApi.getMonitor() instanceof CarAudioControl)) {
            int tMaxVolume =  ((CarAudioControl) CarMonitorApi.getMonitor()).getMaxLevel();
            if (tMaxVolume != -1) {
                return tMaxVolume;
            }
        }

        try {
            return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        } catch (Exception e) {
            TvLog.error("VolumeSysProperty", "getMax failed:" + e);
        }
        // 100 is returned only when the stream maximum cannot be read.
        return 100;
    }

    public void resetDegree() {
        if (AppConfig.getInstance().isCarVolumeControl() && (CarMonitorApi.getMonitor() instanceof CarAudioControl)) {
            ((CarAudioControl) CarMonitorApi.getMonitor()).setLevel(currentDegree, true);
        }

        // -1 marks the fraction as unknown until initCurrentDegree runs again.
        currentDegree = -1;
    }

    public void adjustVolume(float degree) {
        TvLog.info("VolumeSysProperty", "mCurrentDegree = " + currentDegree + " delta = " + degree);
        // The delta is a fraction of full volume, and the sum is clamped to 0..1.
        currentDegree += degree;
        if (currentDegree > 1) {
            currentDegree = 1;
        }
        if (currentDegree < 0) {
            currentDegree = 0;
        }

        // Example: a fraction of 0.5 with a maximum of 15 truncates to level 7.
        int newVolume = (int) (currentDegree * getMaxVolume());
        if (AppConfig.getInstance().isCarVolumeControl() && (CarMonitorApi.getMonitor() instanceof CarAudioControl)) {
            ((CarAudioControl) CarMonitorApi.getMonitor()).setLevel(currentDegree, false);
        } else {
            try {
                int descriptor = currentDegree > 1 ? 1 : (currentDegree == 1 ? 0 : -1);
                // Flags 0 changes the volume without showing the system volume UI or playing a
                // sound.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
            } catch (Exception e) {
                TvLog.error("VolumeSysProperty", "setCurrent failed:" + e);
            }
        }
    }

    public void initCurrentDegree() {
        // Example: current volume 6 over a maximum of 15 gives 0.4.
        currentDegree = getCurrentVolume() / getMaxVolume();
        TvLog.info("VolumeSysProperty", "setCurrentDegree:" + currentDegree);
    }

}
