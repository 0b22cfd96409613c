/*
 * Sends permission requests through PermissionManager with a plain activity as the caller, and
 * records each answer as "permission=granted". A permission that is not held opens
 * PermissionRequestActivity. Its result is fed back the way the system would and must reach the
 * callback, after which the screen finishes. A permission that is already granted is answered at
 * once, with no screen.
 */
package com.tencent.qqliveaudiobox.uicomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.tencent.qqliveaudiobox.uicomponent.permission.PermissionManager;
import com.tencent.qqliveaudiobox.uicomponent.permission.PermissionRequestActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** A permission request goes through PermissionRequestActivity and the answer reaches the caller. */
@RunWith(RobolectricTestRunner.class)
public class PermissionRequestTest {
    /**
     * A new list for each test, since JUnit makes a new instance for every test method; answers
     * keep their order.
     */
    private final List<String> answers = new ArrayList<>();
    private Activity host;

    @Before
    public void setUp() {
        // A bare Activity is the caller, so any activity it starts shows up on its shadow.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void request(String permission) {
        // The callback ignores neverAsk.
        PermissionManager.getInstance().requestPermission(host, permission,
                (p, granted, neverAsk) -> answers.add(p + "=" + granted), false);
    }

    @Test
    public void answerFromTheRequestScreenIsReported() {
        request(Manifest.permission.RECORD_AUDIO);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(PermissionRequestActivity.class.getName(), started.getComponent().getClassName());
        // Nothing is answered while the request screen is only started, not shown.
        assertTrue(answers.isEmpty());

        // The screen is built from the very intent the caller started, so it gets the permission
        // that intent names.
        PermissionRequestActivity screen = Robolectric.buildActivity(PermissionRequestActivity.class, started).setup().get();
        // Robolectric's shadow records the screen's own permission request; its code and names are
        // passed back below with a denial.
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, asked.requestedPermissions[0]);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // Idles the main looper so the answer reaches the callback if it is posted there.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[android.permission.RECORD_AUDIO=false]", answers.toString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void grantedPermissionAnswersAtOnceWithoutAScreen() {
        // Granting on the application's shadow makes the permission check pass, so no screen is
        // needed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        request(Manifest.permission.CAMERA);
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals("[android.permission.CAMERA=true]", answers.toString());
        assertFalse(answers.contains("android.permission.CAMERA=false"));
    }
}
