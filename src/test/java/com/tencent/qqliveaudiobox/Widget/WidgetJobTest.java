/*
 * Job test of the launcher widget through the AppWidgetManager shadow. tapped clicks a widget's
 * view, idles the main looper and returns the class name of the activity it started. A widget
 * created before HomeTestEnv.start opens MainActivity. One created after it shows a bitmap poster,
 * stores 0 as the shown index, opens VideoDetailActivity on tap, and moves the index to 1 after a
 * tick broadcast.
 */
package com.tencent.qqliveaudiobox.Widget;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.tencent.qqlive.audiobox.R;
import com.tencent.qqliveaudiobox.activity.MainActivity;
import com.tencent.qqliveaudiobox.home.HomeTestEnv;
import com.tencent.qqliveaudiobox.kv.config.IntKvConfig;
import com.tencent.qqliveaudiobox.videodetail.view.VideoDetailActivity;
import com.tencent.qqlivetv.BaseTestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher widget: before consent a tap opens the app; one added after it shows a recommended poster on its first refresh, a tap plays it and each tick shows the next. */
@RunWith(RobolectricTestRunner.class)
public class WidgetJobTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(app);

    private String tapped(View widget) {
        widget.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        // If the click started no activity, next is null and the test fails with an exception
        // here.
        return next.getComponent().getClassName();
    }

    @Test
    public void opensTheAppBeforeConsentThenShowsPlaysAndRotatesPosters() throws Exception {
        int before = shadowOf(manager).createWidget(QQLiveWidgetProvider.class, R.layout.qqlive_widget_layout);
        assertEquals(MainActivity.class.getName(), tapped(shadowOf(manager).getViewFor(before)));

        HomeTestEnv.start();
        // Reads the same stored key that the widget writes, with -1 as the value when nothing has
        // been shown yet.
        IntKvConfig shown = new IntKvConfig("widget_show_feed_idx", -1);
        int id = shadowOf(manager).createWidget(QQLiveWidgetProvider.class, R.layout.qqlive_widget_layout);
        // The poster loads asynchronously, so await polls until the icon holds a bitmap.
        assertTrue(BaseTestEnv.await(() -> ((ImageView) shadowOf(manager).getViewFor(id).findViewById(R.id.widget_icon))
                .getDrawable() instanceof BitmapDrawable));
        assertEquals(0, (int) shown.get());
        assertEquals(VideoDetailActivity.class.getName(), tapped(shadowOf(manager).getViewFor(id)));

        tick();
        assertTrue(BaseTestEnv.await(() -> shown.get() == 1));
    }

    private void tick() {
        // setPackage limits delivery to this app's receivers.
        app.sendBroadcast(new Intent("android.appwidget.action.PROGRESS_UPDATE").setPackage(app.getPackageName()));
    }
}
