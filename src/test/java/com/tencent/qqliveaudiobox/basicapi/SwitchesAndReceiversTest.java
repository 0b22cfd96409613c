/*
 * Tests that RemoteSwitches read their values from the stored config, and that the scene-mode
 * receiver sets its flag. setUp initialises the same globals as startup. The first test writes to
 * the stored config and checks each switch against it. The second sends scene-mode broadcasts and
 * checks the static flag after each one.
 */
package com.tencent.qqliveaudiobox.basicapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.tencent.qqliveaudiobox.log.LogBootstrap;
import com.tencent.qqliveaudiobox.uicomponent.utils.SceneModeReceiver;
import com.tencent.qqlivetv.base.storage.LiteSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Remote switches read the stored config as their callers expect; the scene broadcast sets the flag. */
@RunWith(RobolectricTestRunner.class)
public class SwitchesAndReceiversTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // As the start's preInitSync does.
        BasicConfig.init(app, false, 1, "1.0");
        com.tencent.qqlivetv.base.utils.AppContext.setContext(app);
        LogBootstrap.init(app, false);
    }

    @Test
    public void remoteSwitchesFollowTheStoredConfig() {
        LiteSharedPreferences stored = LiteSharedPreferences.open("smart_screen_video_config");
        // A comma-separated list of scene numbers: 2 is listed, so pre-play is disabled for it,
        // and 3 is not.
        stored.writeString("disbale_pre_play_scene", "1,2");
        // As asserted below, "0" here leaves auto play enabled and "2" for mini pay means it is
        // not shown.
        stored.writeString("new_chosen_auto_play", "0");
        stored.writeString("show_mini_pay", "2");

        assertTrue(RemoteSwitches.isPrePlayDisabled(2));
        assertFalse(RemoteSwitches.isPrePlayDisabled(3));
        assertTrue(RemoteSwitches.isAutoPlayEnabled());
        assertFalse(RemoteSwitches.isMiniPayShown());
        // The card layout is off in this build, so the UI mode is night (3), whatever is stored.
        RemoteSwitches.setUiMode(1);
        assertEquals(3, RemoteSwitches.getUiMode());
        // Voice is enabled with nothing stored for it here.
        assertTrue(AppConfig.getInstance().isVoiceEnabled());
    }

    @Test
    public void sceneModeBroadcastSetsTheFlag() {
        // setPackage keeps the broadcast inside this app.
        Intent on = new Intent("com.tencent.qqliveaudiobox.action.SCENE_MODE_CHANGED").setPackage(app.getPackageName());
        app.sendBroadcast(on.putExtra("isSceneMode", "true"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SceneModeReceiver.sceneMode);

        // A value other than true or false leaves the flag as it was, so it stays true.
        app.sendBroadcast(new Intent(on).putExtra("isSceneMode", "maybe"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SceneModeReceiver.sceneMode);

        // The "false" value clears the flag.
        app.sendBroadcast(new Intent(on).putExtra("isSceneMode", "false"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SceneModeReceiver.sceneMode);
    }
}
