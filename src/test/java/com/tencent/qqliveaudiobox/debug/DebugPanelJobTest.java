/*
 * Opens the debug panel through its route, builds the started activity from the captured intent,
 * and clicks the server environment button. The panel must read the vid from the route's query,
 * and the click must store the test environment name in global storage.
 */
package com.tencent.qqliveaudiobox.debug;

import android.app.Application;
import android.content.Intent;
import android.widget.Button;

import com.tencent.qqliveaudiobox.routeradapter.RouterAdapter;
import com.tencent.qqlivetv.base.storage.GlobalStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The debug panel opens through its route; the server switch stores the other environment (its signature and provider test: StartHostJobTest). */
@RunWith(RobolectricTestRunner.class)
public class DebugPanelJobTest {
    @Test
    public void serverSwitch() {
        Application app = RuntimeEnvironment.getApplication();
        // Routing without a context returns true on success and starts the activity through the
        // application, which the shadow records.
        assertTrue(RouterAdapter.openWithoutContext("txaudiobox://v.qq.com/debug/DebugActivity?vid=v1"));
        Intent intent = shadowOf(app).getNextStartedActivity();
        DebugActivity panel = Robolectric.buildActivity(DebugActivity.class, intent).setup().get();
        assertEquals("v1", panel.vid);

        Button server = panel.findViewById(DebugViewIds.serverEnvButton);
        server.performClick();
        // RELEASE is the fallback when nothing is stored, so reading TEST shows that the click
        // stored it.
        assertEquals("TEST", GlobalStorage.getGlobalString("server_env_name", "RELEASE"));
    }
}
