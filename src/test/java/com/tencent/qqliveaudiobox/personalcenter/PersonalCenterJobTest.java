/*
 * Opens the personal centre and its secondary settings page through the router, taps rows by their
 * visible text, and checks what each tap causes: the next started activity, a dialog, a toast, or
 * a changed key-value setting. pageType picks the secondary page: 2 is used for settings and 3 for
 * UI mode. list unwraps the pull-to-refresh container to reach its RecyclerView, and tapOpens
 * pairs a tap with the class name of the activity it launched.
 */
package com.tencent.qqliveaudiobox.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evvira.rogers.vrouter.launcher.VRouter;
import com.tencent.qqlive.pulltorefreshx.PullToRefreshRecyclerView;
import com.tencent.qqliveaudiobox.account.AccountManager;
import com.tencent.qqliveaudiobox.basicapi.utils.FileUtils2;
import com.tencent.qqliveaudiobox.kv.config.BooleanKvConfig;
import com.tencent.qqliveaudiobox.personalcenter.dialog.ExitLoginDialog;
import com.tencent.qqliveaudiobox.personalcenter.dialog.SignOutDialog;
import com.tencent.qqliveaudiobox.loginimpl.LoginImplIds;
import com.tencent.qqliveaudiobox.personalcenter.view.FeedbackActivity;
import com.tencent.qqliveaudiobox.personalcenter.view.PersonalAboutActivity;
import com.tencent.qqliveaudiobox.personalcenter.view.PersonalCenterSecondaryActivity;
import com.tencent.qqlivetv.BaseTestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import backend.BackendServer;

/** The personal centre's grid and its settings page, opened through the router as the app does. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterJobTest {

    /**
     * The id names the pull-to-refresh wrapper; rows live in its inner refreshable RecyclerView.
     */
    private static RecyclerView list(Activity page, int id) {
        return ((PullToRefreshRecyclerView) page.findViewById(id)).getRefreshableView();
    }

    /**
     * getNextStartedActivity also removes the intent from the queue, so consecutive calls each see
     * only the launch caused by their own tap.
     */
    private static String tapOpens(Activity page, RecyclerView list, int entry) {
        AppPages.tapRow(list, page.getString(entry));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theGridsEntriesOpenTheirPages() throws Exception {
        AppPages.start();
        VRouter.getInstance().build("/personalcenter/PersonalCenterActivity").navigation(RuntimeEnvironment.getApplication());
        Activity centre = AppPages.startedPage();
        RecyclerView grid = list(centre, PersonalCenterIds.personal_list);

        AppPages.tapRow(grid, centre.getString(StringRes.setting));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PersonalCenterSecondaryActivity.class.getName(), next.getComponent().getClassName());
        // The settings entry opens the shared secondary activity, so the int extra pageType,
        // expected as 2, is what selects the settings page; the default 0 would mean it was
        // missing.
        assertEquals(2, next.getIntExtra("pageType", 0));
        assertEquals(FeedbackActivity.class.getName(), tapOpens(centre, grid, StringRes.feedback));
        assertEquals(PersonalAboutActivity.class.getName(), tapOpens(centre, grid, StringRes.about));
    }

    @Test
    public void anExpiredAccountAsksForTheLoginASecondAfterTheCentreOpens() throws Exception {
        AppPages.start();
        VRouter.getInstance().build("/personalcenter/PersonalCenterActivity").withString("isAccountExpired", "true")
                .navigation(RuntimeEnvironment.getApplication());
        AppPages.startedPage();

        // The login prompt is delayed; advancing the main looper by exactly one second must be
        // enough to show it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The agree checkbox id belongs to the login module, which shows that the dialog is the
        // login prompt.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(LoginImplIds.AGREE_CHECKBOX));
    }

    @Test
    public void clearCacheEmptiesTheCacheAndToastsTheSizeFreed() throws Exception {
        AppPages.start();
        // Writes 3 × 1024 × 1024 bytes, exactly 3 MiB, into the app cache dir so the freed size is
        // known in advance.
        File cached = new File(FileUtils2.getAppCacheDir(RuntimeEnvironment.getApplication()), "poster.jpg");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[3 * 1024 * 1024]);
        }
        VRouter.getInstance().build("/personalcenter/PersonalCenterSecondaryActivity").withInt("pageType", 2)
                .navigation(RuntimeEnvironment.getApplication());
        Activity settings = AppPages.startedPage();

        AppPages.tapRow(list(settings, PersonalCenterIds.recycler_view), settings.getString(StringRes.clear_cache));

        assertTrue(BaseTestEnv.await(() -> ShadowToast.getTextOfLatestToast() != null));
        assertFalse(cached.exists());
        // The toast must end with the freed size, written as 3M for the 3 MiB file above.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith(" 3M"));
    }

    @Test
    public void theSkipRowTurnsSkippingOffAndTheCloseAccountRowAsksToSignOut() throws Exception {
        AppPages.start();
        VRouter.getInstance().build("/personalcenter/PersonalCenterSecondaryActivity").withInt("pageType", 2)
                .navigation(RuntimeEnvironment.getApplication());
        Activity settings = AppPages.startedPage();
        RecyclerView rows = list(settings, PersonalCenterIds.recycler_view);
        // The skip setting starts true, its default, so a single tap is expected to turn it off.
        assertTrue(new BooleanKvConfig("key_skip_start_video", true).get());

        AppPages.tapRow(rows, settings.getString(StringRes.skip_start_video));
        assertFalse(new BooleanKvConfig("key_skip_start_video", true).get());

        AppPages.tapRow(rows, settings.getString(StringRes.close_account));
        // Close-account shows a SignOutDialog, and the check below requires its content to name
        // closing the account.
        assertTrue(ShadowDialog.getLatestDialog() instanceof SignOutDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // It asks about closing the account, which its confirm goes on to.
        assertTrue(AppPages.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), settings.getString(StringRes.close_account)));
    }

    @Test
    public void turningFollowSystemOffOnTheUiModePageShowsTheDayAndNightPicker() throws Exception {
        AppPages.start();
        VRouter.getInstance().build("/personalcenter/PersonalCenterSecondaryActivity").withInt("pageType", 3)
                .navigation(RuntimeEnvironment.getApplication());
        Activity uiMode = AppPages.startedPage();
        // On the UI mode page (pageType 3), the day and night picker starts INVISIBLE while
        // follow-system is on.
        assertEquals(View.INVISIBLE, uiMode.findViewById(PersonalCenterIds.ui_mode_select_layout).getVisibility());

        AppPages.tapRow(list(uiMode, PersonalCenterIds.recycler_view), uiMode.getString(StringRes.follow_system));

        // Tapping follow-system turns the key-value flag off and reveals the picker.
        assertFalse(new BooleanKvConfig("key_system_ui_mode", true).get());
        assertEquals(View.VISIBLE, uiMode.findViewById(PersonalCenterIds.ui_mode_select_layout).getVisibility());
    }

    @Test
    public void exitLoginOnTheSettingsPageSignsTheAccountOut() throws Exception {
        // start returns the backend so the same server instance is used to sign in.
        BackendServer backend = AppPages.start();
        AppPages.signIn(backend, "20001");
        VRouter.getInstance().build("/personalcenter/PersonalCenterSecondaryActivity").withInt("pageType", 2)
                .navigation(RuntimeEnvironment.getApplication());
        Activity settings = AppPages.startedPage();

        AppPages.tapRow(list(settings, PersonalCenterIds.recycler_view), settings.getString(StringRes.exit_login));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof ExitLoginDialog);
        ArrayList<View> buttons = new ArrayList<>();
        // The confirm button is found by its label text; the first match is clicked.
        confirm.getWindow().getDecorView().findViewsWithText(buttons, settings.getString(StringRes.exit_login_confirm),
                View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();

        // Logout completes after the click, so isLogin is polled until it turns false.
        assertTrue(BaseTestEnv.await(() -> !AccountManager.getInstance().isLogin()));
    }
}
