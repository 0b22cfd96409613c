/*
 * Checks that stopping the detail page while it plays moves the video into a window added to the
 * window manager and keeps it playing there. It also checks that the window's detail button brings
 * the page back with its own video view restored. The test turns on the floating-view config and
 * grants the system alert window app op first. It then drives the page's lifecycle by hand through
 * VideoDetailJobTest's opener and its shared activity controller.
 */
package com.tencent.qqliveaudiobox.videodetail;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.Process;
import android.view.View;

import com.tencent.qqliveaudiobox.business_config.BusinessConfig;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.meta.PlayerState;
import com.tencent.qqliveaudiobox.videodetail.view.VideoDetailActivity;
import com.tencent.qqlivetv.BaseTestEnv;
import com.tencent.videolite.android.component.player.PlayerIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The floating window that carries the detail page's video while the app is in the background (it leaves the app in the background, so it has a JVM of its own). */
@RunWith(RobolectricTestRunner.class)
public class FloatingWindowJobTest {
    private static final String GLACIER = "txvideo://v.qq.com/VideoDetailActivity?cid=c_glacier&vid=v_glacier_main";

    /**
     * Scans the root views the shadow window manager holds for one containing a video_container;
     * returns null when none does, which the test uses both to find the window and to check it has
     * gone.
     */
    private static View floatingWindow(Application app) {
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        List<View> views = windows.getViews();
        for (View view : views) {
            if (view.findViewById(PlayerIds.video_container) != null) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void leavingThePlayingPageShowsTheFloatingWindowWhoseDetailButtonReturns() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Turns on floating playback and grants the overlay app op through the AppOpsManager
        // shadow; both are in place before the page opens and is left.
        BusinessConfig.floatViewPlay.setValue(true);
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode("android:system_alert_window", Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        PlayerContext context = VideoDetailJobTest.openAndPlay(GLACIER);
        // Kept so the end of the test can check that the page gets back this very view object.
        View pageVideo = context.getVideoView().translateView();

        // Pausing and stopping the activity is what leaves the page; idling lets the window be
        // added.
        VideoDetailJobTest.page.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        View window = floatingWindow(app);
        assertNotNull(window);
        View windowVideo = context.getVideoView().translateView();
        // The player's current view must sit directly inside the window's video container.
        assertSame(window.findViewById(PlayerIds.video_container), windowVideo.getParent());
        assertTrue(BaseTestEnv.await(() -> context.getPlayerInfo().getState() == PlayerState.PLAYING));

        window.findViewById(PlayerIds.detail_button).performClick();
        // Robolectric records the started intent instead of launching it, so the test reads it
        // back and delivers it to the page itself below.
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), back.getComponent().getClassName());
        // The intent has no extras: only the manifest's singleTask has the system hand it to the page in the
        // stack (onNewIntent, then back to the top) instead of a new page, which finishes at once.
        ActivityInfo info = app.getPackageManager().getActivityInfo(back.getComponent(), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        // Delivers the intent to the open page and brings it to the front; afterwards the page
        // must not be finishing, the window must be gone and the page's original video view back.
        VideoDetailJobTest.page.newIntent(back).restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(VideoDetailJobTest.page.get().isFinishing());
        assertNull(floatingWindow(app));
        assertSame(pageVideo, context.getVideoView().translateView());
    }
}
