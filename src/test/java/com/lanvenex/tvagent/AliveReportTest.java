/*
 * Registers a host event reporter that records every event name, then starts alive reporting. The
 * main looper's clock is advanced nine seconds so that delayed work can fire. If nothing has
 * arrived by then, the test keeps sleeping and idling for up to about one more second. It passes
 * when at least one event was reported. Both reporter methods add to the same list, so the check
 * does not depend on whether a category was used.
 */
package com.lanvenex.tvagent;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lanvenex.aiagent.AgentListeners;
import com.lanvenex.aiagent.base.utils.AppContextHolder;
import com.lanvenex.tvagent.app.AppEventReporter;
import com.lanvenex.tvagent.config.AgentConfig;
import com.lanvenex.tvagent.stat.AgentAliveReporter;
import com.tencent.qqlivetv.base.utils.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Job 7: once the agent starts, its alive report reaches the host's event reporter. */
@RunWith(RobolectricTestRunner.class)
public class AliveReportTest {
    /**
     * Filled from both reporter methods; the test checks only whether it is empty.
     */
    private final List<String> events = new ArrayList<>();

    @Test
    public void aliveIsReportedThroughTheHostReporter() throws Exception {
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        AppContextHolder.init(app);
        AgentConfig.setContext(app);
        AgentListeners.registerStatListener(new AppEventReporter() {
            @Override
            public void reportEventWithCategory(String category, String event, Map<String, String> params) {
                events.add(event);
            }

            @Override
            public void reportEvent(String event, Map<String, String> params) {
                events.add(event);
            }
        });

        AgentAliveReporter.startAliveReporting(app);
        // idleFor moves the looper clock forward nine seconds. Anything posted with a delay up to
        // that point runs without nine seconds of real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        // The report may be sent off the main thread, so this allows up to 50 rounds of a 20 ms
        // sleep followed by an idle.
        for (int i = 0; i < 50 && events.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("alive event reported: " + events, !events.isEmpty());
    }
}
