/*
 * Drives the QR login dialog that a page opens through the login delegate. A registered listener
 * records the callbacks in order, login is called on a plain activity, and the looper is idled so
 * the dialog shows. The test then toggles the agreement checkbox twice to see the QR area appear
 * and hide. Last, it presses the close area, which must dismiss the dialog and produce a cancel
 * callback.
 */
package com.tencent.qqliveaudiobox.loginimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.tencent.qqliveaudiobox.login.LoginProvider;
import com.tencent.qqliveaudiobox.login.interfaces.LoginListener;
import com.tencent.qqliveaudiobox.personalcenter.AppPages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** QR sign-in as a page opens it: the login dialog, its agreement tick and its close button. */
@RunWith(RobolectricTestRunner.class)
public class LoginDialogJobTest {

    @Test
    public void loginShowsTheDialogWhoseTickShowsTheCodeAndWhoseCloseCancels() throws Exception {
        AppPages.start();
        final List<String> heard = new ArrayList<>();
        // Only start and cancel are overridden; heard keeps them in arrival order, so index 0 must
        // be the start.
        LoginProvider.getDelegate().registerListener(new LoginListener() {
            @Override
            public void onLoginStart() {
                heard.add("start");
            }

            @Override
            public void onLoginCancel() {
                heard.add("cancel");
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        LoginProvider.getDelegate().login(activity, "page_personal_center_login", 0);
        // Idling the main looper lets the dialog finish showing before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("start", heard.get(0));

        // The code shows only once the agreement is ticked, and hides again when it is unticked.
        View agree = dialog.findViewById(LoginImplIds.AGREE_CHECKBOX);
        View qrArea = dialog.findViewById(LoginImplIds.ROOT_LAYOUT);
        // The second click undoes the first, and the area becomes INVISIBLE rather than GONE, so
        // it keeps its place in the layout.
        agree.performClick();
        assertTrue(agree.isSelected());
        assertEquals(View.VISIBLE, qrArea.getVisibility());
        agree.performClick();
        assertFalse(agree.isSelected());
        assertEquals(View.INVISIBLE, qrArea.getVisibility());

        dialog.findViewById(LoginImplIds.CLOSE_LAYOUT).performClick();
        // Idling again lets any work the close queued run, so the dismissal and the cancel are in
        // place before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // contains is used rather than an index, since other events may be heard between the start
        // and the cancel.
        assertTrue(heard.contains("cancel"));
    }
}
