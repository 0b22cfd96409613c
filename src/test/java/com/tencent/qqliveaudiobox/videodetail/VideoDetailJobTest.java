package com.tencent.qqliveaudiobox.videodetail;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.tencent.qqliveaudiobox.player.PlayerTestEnv;
import com.tencent.qqliveaudiobox.player.TestApplication;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.meta.PlayerState;
import com.tencent.qqliveaudiobox.routeradapter.RouterAdapter;
import com.tencent.qqliveaudiobox.videodetail.view.VideoDetailActivity;
import com.tencent.qqliveaudiobox.videodetail.view.VideoDetailFragment;
import com.tencent.qqlivetv.BaseTestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The detail page opened by its deep link, on the stand-in backend and the player kit's stand-in core. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class VideoDetailJobTest {

    static PlayerContext openAndPlay(String deepLink) throws Exception {
        PlayerTestEnv.start();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(RouterAdapter.openWithoutContext(deepLink));
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        VideoDetailActivity page = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        VideoDetailFragment fragment = (VideoDetailFragment) page.getSupportFragmentManager().findFragmentByTag("VideoDetailFragment");
        assertNotNull(fragment);
        assertTrue(BaseTestEnv.await(() -> fragment.presenter.getPlayContext() != null
                && fragment.presenter.getPlayContext().getPlayerInfo().getState() == PlayerState.PLAYING));
        return fragment.presenter.getPlayContext();
    }

    @Test
    public void deepLinkOpensTheCoverAndPlaysTheVideo() throws Exception {
        PlayerContext context = openAndPlay("txvideo://v.qq.com/VideoDetailActivity?cid=c_glacier&vid=v_glacier_main");
        assertEquals("v_glacier_main", context.getPlayerData().getVid());
        assertTrue(context.getPlayerCore().isPlaying());
    }
}
