/*
 * Moves two Robolectric activities through their lifecycles and records, in one list,
 * LifecycleHelper's created and resumed callbacks next to AppLifecycleMonitor's background and
 * foreground events. AppContext.init runs before LifecycleHelper.init and before the listener is
 * added. The test then checks which activity LifecycleHelper reports on top and what
 * ActivityTracker says about started activities.
 */
package com.tencent.videolite.android.component.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.tencent.qqlive.modules.baseinjector.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** A plain application: the app's own start registers a tracker of its own. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityTrackerTest {
    @Test
    public void appMovesToBackgroundWhenItsLastActivityStopsAndBackWhenOneResumes() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        final List<String> events = new ArrayList<>();
        LifecycleHelper.init(app, new LifecycleHelper.LifecycleCallback() {
            @Override
            public void onCreated() {
                events.add("created");
            }

            @Override
            public void onResumed() {
                events.add("resumed");
            }
        });
        AppLifecycleMonitor.getInstance().addListener(new AppLifecycleMonitor.AppStateListener() {
            @Override
            public void onBackground() {
                events.add("background");
            }

            @Override
            public void onForeground() {
                events.add("foreground");
            }
        });

        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // Two activities set up yield one created, one resumed and one foreground, so these
        // callbacks fire for the app as a whole, not once per activity.
        assertEquals(List.of("created", "resumed", "foreground"), events);
        assertSame(second.get(), LifecycleHelper.getTopActivity());
        assertTrue(ActivityTracker.hasStartedActivity());

        first.pause().stop();
        // Stopping the first activity while the second is still started adds no event.
        assertEquals(3, events.size());
        second.pause().stop();
        // Background comes only when the last started activity stops.
        assertEquals("background", events.get(3));
        assertFalse(ActivityTracker.hasStartedActivity());

        second.start().resume();
        // Restarting the second activity brings a new foreground event but no new created or
        // resumed.
        assertEquals(List.of("created", "resumed", "foreground", "background", "foreground"), events);
        second.pause().stop().destroy();
        // Once the second activity is destroyed, the top falls back to the first, even though it
        // is stopped.
        assertSame(first.get(), LifecycleHelper.getTopActivity());
    }
}
