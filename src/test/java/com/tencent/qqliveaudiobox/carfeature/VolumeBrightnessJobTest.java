/*
 * Sets a starting music volume on the audio manager, steps the volume property up twice, then
 * steps the brightness property down and up, checking the clamped result each time. A volume step
 * is a fraction of the stream's maximum, added to the current fraction. Brightness is written to
 * the attributes of the window of the activity built just before.
 */
package com.tencent.qqliveaudiobox.carfeature;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.media.AudioManager;

import com.tencent.qqliveaudiobox.uicomponent.system.BrightnessSysProperty;
import com.tencent.qqliveaudiobox.uicomponent.system.VolumeSysProperty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * In-app volume and brightness with the car controls switched off (the monitor the app installs
 * has none): steps move the system's music volume and the top window's brightness, clamped to
 * their range.
 */
@RunWith(RobolectricTestRunner.class)
public class VolumeBrightnessJobTest {

    @Test
    public void stepsMoveTheSystemVolumeAndTheWindowBrightness() {
        Application app = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Starts from volume 6 with no flags, so no volume UI is asked for; initCurrentDegree then
        // reads this level.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        VolumeSysProperty volume = new VolumeSysProperty();
        volume.initCurrentDegree();
        volume.adjustVolume(0.2f);
        // A step of 0.2 adds to the current fraction and scales back, truncating. With a maximum
        // of 15, 6/15 + 0.2 = 0.6, and 0.6 times 15 gives 9.
        assertEquals((int) ((6f / max + 0.2f) * max), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // A step of 2 overshoots and is clamped to the maximum.
        volume.adjustVolume(2f);
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Built before the brightness property, so that there is a window whose attributes it can
        // set.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        BrightnessSysProperty brightness = new BrightnessSysProperty();
        brightness.initCurrentDegree();
        // A step of -2 clamps at 0, so the next step of 0.25 lands on exactly 0.25.
        brightness.adjustBrightness(-2f);
        assertEquals(0f, page.getWindow().getAttributes().screenBrightness, 0f);
        brightness.adjustBrightness(0.25f);
        assertEquals(0.25f, page.getWindow().getAttributes().screenBrightness, 0.001f);
    }
}
