/*
 * Loads a PNG from the backend's HTTP port into an ImageView through the image service and watches
 * the drawable. Each test starts the backend, then logging, then the service framework. Each puts
 * a 120x80 ImageView into a FragmentActivity and polls until a BitmapDrawable appears. The first
 * test clears the view with cancel and expects the drawable to go. The second drives the activity
 * through stop and restart and expects the image to leave and come back. Native graphics mode
 * makes the decoded bitmaps real, so their width can be checked.
 */
package com.tencent.qqlivetv.modules.ottglideservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.lanvenex.video.kit.ImageViewTarget;
import com.tencent.qqliveaudiobox.log.LogBootstrap;
import com.tencent.qqliveaudiobox.raft.RaftInitializer;
import com.tencent.qqliveaudiobox.uicomponent.GlideServiceHelper;
import com.tencent.qqlivetv.BaseTestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendServer;

/**
 * The image service the app gets from RAFT: an image URL from the stand-in backend ends up
 * shown in an ImageView on screen, and clearing the view lets the image go.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlideServiceTest {

    @Test
    public void anImageUrlLoadsIntoAnImageViewThroughTheService() throws Exception {
        // The returned backend supplies the HTTP port that the image URLs use.
        BackendServer backend = BaseTestEnv.start();
        LogBootstrap.init(RuntimeEnvironment.getApplication(), false);
        RaftInitializer.init();
        ITVGlideService service = GlideServiceHelper.getGlideService();
        assertNotNull(service);

        // setup() takes the activity through create, start and resume before any view is added.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ImageView imageView = new ImageView(activity);
        FrameLayout root = new FrameLayout(activity);
        // A fixed 120x80 size gives the image load a known target size.
        root.addView(imageView, new FrameLayout.LayoutParams(120, 80));
        activity.setContentView(root);
        // Binds the service's requests to this activity; a null result fails the test here.
        assertNotNull(service.with(activity));

        String url = "http://127.0.0.1:" + backend.httpPort() + "/pic/cover_1/120x80.png";
        service.into(imageView, url, new ImageViewTarget(imageView));

        assertTrue(BaseTestEnv.await(() -> imageView.getDrawable() instanceof BitmapDrawable));
        // 120 matches both the requested 120x80 image and the view's width.
        assertEquals(120, ((BitmapDrawable) imageView.getDrawable()).getBitmap().getWidth());

        // A new ImageViewTarget around the same view is enough to cancel and clear the earlier
        // load.
        service.cancel(imageView, new ImageViewTarget(imageView));
        assertTrue(BaseTestEnv.await(() -> imageView.getDrawable() == null));
    }

    /** A view's load follows its activity: stopping it lets the image go, starting it shows it again. */
    @Test
    public void aViewsImageIsLetGoWhileItsActivityIsStopped() throws Exception {
        BackendServer backend = BaseTestEnv.start();
        LogBootstrap.init(RuntimeEnvironment.getApplication(), false);
        RaftInitializer.init();
        // The controller is kept so that the test can later pause, stop, restart and resume the
        // activity.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        ImageView imageView = new ImageView(controller.get());
        FrameLayout root = new FrameLayout(controller.get());
        root.addView(imageView, new FrameLayout.LayoutParams(120, 80));
        controller.get().setContentView(root);

        // No with(activity) call is made here; the load is tied to the activity through the view
        // alone.
        GlideServiceHelper.getGlideService().into(imageView,
                "http://127.0.0.1:" + backend.httpPort() + "/pic/cover_2/120x80.png", new ImageViewTarget(imageView));
        assertTrue(BaseTestEnv.await(() -> imageView.getDrawable() instanceof BitmapDrawable));

        // Pause must come before stop, as in a real activity.
        controller.pause().stop();
        assertTrue(BaseTestEnv.await(() -> imageView.getDrawable() == null));
        // restart() then resume() brings the activity back to the foreground, and the load must
        // deliver a bitmap again.
        controller.restart().resume();
        assertTrue(BaseTestEnv.await(() -> imageView.getDrawable() instanceof BitmapDrawable));
    }
}
