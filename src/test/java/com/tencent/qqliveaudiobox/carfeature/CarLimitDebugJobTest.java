/*
 * Starts the app's pieces by hand, sets the car-limit flag the debug panel stores, and double-taps
 * a plain page to open the limit settings dialog. Clearing the audio player box and confirming
 * must then turn off the player module's audio support. All init calls run before
 * CarFeatureModule.init, and all of them run before the page is built and touched. The main looper
 * is idled after the taps so that the dialog's showing has run before the dialog is looked up.
 */
package com.tencent.qqliveaudiobox.carfeature;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;

import com.tencent.qqliveaudiobox.basicapi.BasicConfig;
import com.tencent.qqliveaudiobox.cache.CacheInitializer;
import com.tencent.qqliveaudiobox.carfeature.helper.CarLimitHelper;
import com.tencent.qqliveaudiobox.log.LogBootstrap;
import com.tencent.qqliveaudiobox.player.wrapper.PlayerModuleManager;
import com.tencent.qqliveaudiobox.uicomponent.IdRes;
import com.tencent.qqliveaudiobox.uicomponent.activity.QRCodeActivity;
import com.tencent.qqliveaudiobox.uicomponent.dialog.custom.CarLimitSettingDialog;
import com.tencent.mmkv.MMKV;
import com.tencent.qqlivetv.base.utils.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/**
 * The car-limit debug switch: once on, a double tap on any page opens the limit settings, and what
 * is set there reaches the player (audio-mode support).
 */
@RunWith(RobolectricTestRunner.class)
public class CarLimitDebugJobTest {

    @Test
    public void debugSwitchOpensLimitSettingsOnDoubleTap() throws Exception {
        // No frames are drawn, so the page's browse monitor has no frame report to make.
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        BasicConfig.init(app, false, 1, "1.0");
        com.tencent.qqlive.modules.baseinjector.AppContext.init(app);
        AppContext.setContext(app);
        LogBootstrap.init(app, false);
        com.evvira.rogers.vrouter.launcher.VRouter.init(app);
        MMKV.initialize(app);
        CacheInitializer.init();
        CarFeatureModule.init(app);

        // What the debug panel's car switch stores before it restarts the app.
        CarLimitHelper.setDisabled(true);

        // The QR code page serves as any page. It is built through create, start and resume with
        // the extras it reads, so it can take touch events.
        QRCodeActivity page = Robolectric.buildActivity(QRCodeActivity.class,
                new Intent().putExtra("url", "https://example.com").putExtra("title", "QR")).setup().get();
        // Two taps 300 ms apart in real time make the double tap; each tap stamps its event with
        // the current uptime.
        tap(page);
        Thread.sleep(300);
        tap(page);
        // Runs what the taps posted to the main looper, so that getLatestDialog finds the dialog
        // they opened.
        shadowOf(Looper.getMainLooper()).idle();
        CarLimitSettingDialog dialog = (CarLimitSettingDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        ((CheckBox) dialog.findViewById(IdRes.audioPlayerCheckBox)).setChecked(false);
        // Confirm applies the dialog's choices. With the audio player box cleared, the player
        // module then reports no audio support.
        dialog.findViewById(IdRes.confirmButton).performClick();
        assertFalse(PlayerModuleManager.isAudioPlayerSupported());
    }

    private static void tap(QRCodeActivity page) {
        long now = SystemClock.uptimeMillis();
        // Only an ACTION_DOWN at (10, 10) is dispatched. Its down time and event time are both
        // now, and its meta state is 0.
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }
}
