package com.tencent.qqliveaudiobox.imagelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.request.RequestOptions;
import com.tencent.qqliveaudiobox.raft.RaftInitializer;
import com.tencent.qqliveaudiobox.uicomponent.GlideServiceHelper;
import com.tencent.qqliveaudiobox.uicomponent.glide.GlideImageLoader;
import com.tencent.qqlivetv.BaseTestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendServer;

/** The app's Glide module serves the app's image loads: its request managers, and posters decoded as RGB_565. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppGlideModuleTest {

    @Test
    public void aPosterLoadsThroughTheAppsModule() throws Exception {
        BackendServer backend = BaseTestEnv.start();
        // RaftInitializer.init runs before the Glide service is looked up, so the service is in
        // place by the time of that lookup.
        RaftInitializer.init();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ImageView poster = new ImageView(activity);
        FrameLayout root = new FrameLayout(activity);
        // The fixed 120 by 80 size gives the view real dimensions to size the request against,
        // matching the 120x80 path of the image.
        root.addView(poster, new FrameLayout.LayoutParams(120, 80));
        activity.setContentView(root);
        assertTrue(GlideServiceHelper.getGlideService().with(activity) instanceof AppRequestManager);

        GlideImageLoader.loadImage(poster, "http://127.0.0.1:" + backend.httpPort() + "/pic/cover_1/120x80.png",
                new RequestOptions(), ImageView.ScaleType.CENTER_CROP);

        // The load completes asynchronously, so the test polls until the drawable is a
        // BitmapDrawable before reading its config.
        assertTrue(BaseTestEnv.await(() -> poster.getDrawable() instanceof BitmapDrawable));
        assertEquals(Bitmap.Config.RGB_565, ((BitmapDrawable) poster.getDrawable()).getBitmap().getConfig());
    }
}
