/*
 * Tests that a bind login opened before consent goes to MainActivity for consent, and that tapping
 * Agree comes back to bind login with the original flag. next idles the main looper and returns
 * the next started intent.
 */
package com.tencent.qqliveaudiobox.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.tencent.qqlive.audiobox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The car account app's bind login before consent: the consent comes first, then Agree returns to the bind login, not the home. */
@RunWith(RobolectricTestRunner.class)
public class BindLoginConsentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent next() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void bindLoginAsksConsentFirstAndAgreeReturnsToIt() {
        // The flag is passed as a boolean extra.
        Robolectric.buildActivity(BindLoginActivity.class, new Intent().putExtra("is_dkr", true)).setup();
        Intent toConsent = next();
        assertEquals(MainActivity.class.getName(), toConsent.getComponent().getClassName());

        // The captured intent is replayed into MainActivity, which is how it knows to return to
        // bind login after Agree.
        Robolectric.buildActivity(MainActivity.class, toConsent).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        Intent back = next();
        assertEquals(BindLoginActivity.class.getName(), back.getComponent().getClassName());
        // The flag comes back as the string "true", so it is read with getStringExtra, not as a
        // boolean.
        assertEquals("true", back.getStringExtra("is_dkr"));
    }
}
