package com.tencent.qqliveaudiobox.loginimpl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.evvira.rogers.vrouter.launcher.VRouter;
import com.tencent.qqliveaudiobox.login.LoginProvider;
import com.tencent.qqliveaudiobox.personalcenter.AppPages;
import com.tencent.qqliveaudiobox.uicomponent.IdRes;
import com.tencent.qqlivetv.BaseTestEnv;
import com.tencent.smartscreen.video.api.KTFollowInfo;
import com.tencent.smartscreen.video.api.VideoServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/**
 * A phone sign-in's session the stand-in has let lapse: the next follow meets the expiry code, the
 * account expires (only qq and wx sign-ins try a renewal first) and the open page shows the expired dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountExpiredJobTest {

    @Test
    public void aLapsedSessionShowsTheExpiredDialog() throws Exception {
        BackendServer backend = AppPages.start();
        AppPages.signIn(backend, "20003");
        VRouter.getInstance().build("/personalcenter/PersonalCenterActivity").navigation(RuntimeEnvironment.getApplication());
        // startedPage builds and shows the activity the router started, giving the expired dialog
        // an open page to appear on.
        AppPages.startedPage();
        // The session lapses only after sign-in and the page have opened, so those steps run while
        // it is valid, and only the follow afterwards meets the expiry.
        backend.expire("20003");

        KTFollowInfo follow = new KTFollowInfo();
        follow.coverId = "c_lantern";
        follow.coverTitle = "灯笼巷";
        follow.videoId = "c_lantern_1";
        follow.followTime = System.currentTimeMillis() / 1000;
        // No callback is passed; the test watches for the dialog instead of the follow's own
        // result.
        VideoServiceLocator.getFollowService().addFollow(follow, null);

        // The follow's answer arrives asynchronously, so the test polls; finding the confirm view
        // tells the expired dialog apart from any other dialog.
        assertTrue(BaseTestEnv.await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(IdRes.accountExpiredConfirm) != null;
        }));
        assertFalse(LoginProvider.getDelegate().isLoggedIn());
    }
}
