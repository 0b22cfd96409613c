/*
 * Tests the bind authorization dialog. ask builds an account with the given user id and checks
 * that BindAuthCallback claims it and starts BindAuthDialogActivity. It then launches that
 * activity from the captured intent. The test taps the agree label and checks that the account
 * service marks the id as authorized and that the page closes within a second. It then asks again
 * for the same id and taps the reject label, which withdraws the authorization.
 */
package com.tencent.qqliveaudiobox.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.tencent.qqliveaudiobox.home.HomeTestEnv;
import com.tencent.qqliveaudiobox.util.BindAuthCallback;
import com.tencent.smartscreen.video.api.KTAccountInfo;
import com.tencent.smartscreen.video.api.VideoServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The car account's bind authorization: the SDK asks through BindAuthCallback, the answer the user taps (by its label) goes back to the SDK. */
@RunWith(RobolectricTestRunner.class)
public class BindAuthDialogJobTest {

    private static BindAuthDialogActivity ask(String vuid) {
        Application app = RuntimeEnvironment.getApplication();
        KTAccountInfo account = new KTAccountInfo();
        account.vUserId = vuid;
        // shouldHandleAccount must return true and, as its side effect, start the dialog page
        // checked next.
        assertTrue(new BindAuthCallback(app).shouldHandleAccount(1, account));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(BindAuthDialogActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs the activity to resumed, so its dialog is showing before any tap.
        return Robolectric.buildActivity(BindAuthDialogActivity.class, intent).setup().get();
    }

    @Test
    public void agreeAuthorizesTheAccountAndRejectWithdrawsIt() throws Exception {
        HomeTestEnv.start();
        BindAuthDialogActivity page = ask("20001");
        // The tap is matched by label text inside the most recent dialog's window.
        HomeTestEnv.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "同意绑定");
        assertTrue(VideoServiceLocator.getAccountService().isBindAuth("20001"));
        // The page is only checked as finishing after one second of main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(page.isFinishing());

        // The same id is asked about again, to show that rejecting undoes the earlier agreement.
        page = ask("20001");
        HomeTestEnv.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "暂不绑定");
        assertFalse(VideoServiceLocator.getAccountService().isBindAuth("20001"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(page.isFinishing());
    }
}
