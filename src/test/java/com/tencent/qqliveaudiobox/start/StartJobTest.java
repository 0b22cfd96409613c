/*
 * Runs the launcher activity three times in a row and checks the first-run consent: Exit finishes
 * it with nothing started and keeps the first-run flag set, Agree clears the flag and starts the
 * home, and a later launch goes home with no dialog. The first-run flag carries over from one
 * launch to the next, so the three steps only pass in this order.
 */
package com.tencent.qqliveaudiobox.start;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.tencent.qqlive.audiobox.R;
import com.tencent.qqliveaudiobox.activity.MainActivity;
import com.tencent.qqliveaudiobox.basicapi.utils.FirstRunUtils;
import com.tencent.qqliveaudiobox.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: the launcher asks for consent until it is given (Exit leaves), Agree opens the home, a later start opens the home at once. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Building from the package's launch intent gives MainActivity the launcher's action and
     * category, as a device would; setup() takes it through create, start and resume.
     */
    private MainActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    private String opened() {
        // Idling first lets work posted to the main looper run, so a start it makes is queued
        // before the queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        // Null when nothing was started, which lets the callers assert that no next screen opened.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void exitLeavesThenAgreeOpensHomeAndLaterStartsGoHome() {
        MainActivity declined = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_exit).performClick();
        assertTrue(declined.isFinishing());
        assertNull(opened());
        // The flag is still set, so the next launch must ask again.
        assertTrue(FirstRunUtils.isNewApp());

        MainActivity first = launch();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        consent.findViewById(R.id.tv_sure).performClick();
        assertFalse(FirstRunUtils.isNewApp());
        assertTrue(first.isFinishing());
        assertEquals(HomeActivity.class.getName(), opened());

        // Clears the recorded latest dialog, so the null check below proves this launch showed
        // none instead of finding the earlier consent.
        ShadowDialog.reset();
        MainActivity later = launch();
        assertTrue(later.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(HomeActivity.class.getName(), opened());
    }
}
