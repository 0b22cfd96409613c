/*
 * Covers the debug entry points. The debug receiver turns an action into a started activity, and
 * the screens built from those intents must show their key views. The device info screen must
 * label a Wi-Fi connection. The base screen must log focus moves when the log appender reports
 * debug. The daily auto-test screen must request its sample set again when config is fetched
 * during a download. setUp gives every test the shared app context; openedBy and nextDownload are
 * helpers used by the tests.
 */
package com.lanvenex.tvagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.lanvenex.aiagent.base.log.LogAppender;
import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.ui.BaseActivity;
import com.lanvenex.aiagent.base.utils.AppContextHolder;
import com.lanvenex.tvagent.config.AgentConfig;
import com.lanvenex.tvagent.config.ConfigManager2;
import com.tencent.qqlivetv.VolleyManager;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.lanvenex.tvagent.voice.debug.TestConfigActivity;
import com.lanvenex.tvagent.voice.debug.VoiceEasterEggActivity;
import com.lanvenex.tvagent.voice.debug.VoiceTestReceiver;
import com.lanvenex.tvagent.voice.debug.autotest.daily.DailyAutoTestActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Job 8: the debug receivers' actions open the test screens, which show their data; a debug build logs focus moves. */
@RunWith(RobolectricTestRunner.class)
public class DebugScreensTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // What the app's start does before any screen: the base and the agent learn the app context.
        AppContext.setContext(app);
        AppContextHolder.init(app);
        AgentConfig.setContext(app);
    }

    /**
     * Sends the action straight to a new receiver and returns the activity intent Robolectric
     * recorded. The result is null if the receiver started no activity.
     */
    private Intent openedBy(String action) {
        new VoiceTestReceiver().onReceive(app, new Intent(action));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void testConfigActionOpensTestConfigScreen() {
        Intent started = openedBy("com.lanvenex.tvagent.ACTION_ENTER_TEST_CONFIG");
        assertEquals(TestConfigActivity.class.getName(), started.getComponent().getClassName());
        // setup runs create, start and resume with the receiver's intent, so the inflated views
        // can be found.
        Activity screen = Robolectric.buildActivity(TestConfigActivity.class, started).setup().get();
        assertNotNull(screen.findViewById(TagIds.guid_text));
    }

    @Test
    public void easterEggActionOpensDeviceInfoScreen() {
        Intent started = openedBy("com.lanvenex.tvagent.ACTION_ENTER_EASTER_EGG");
        assertEquals(VoiceEasterEggActivity.class.getName(), started.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(VoiceEasterEggActivity.class, started).setup().get();
        assertNotNull(screen.findViewById(R.id.info_container));
    }

    @Test
    public void deviceInfoScreenNamesAWifiNetwork() {
        // Sets a connected Wi-Fi network as the active one before the screen is built, so the
        // screen sees it while it fills its rows.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ViewGroup rows = Robolectric.buildActivity(VoiceEasterEggActivity.class).setup().get().findViewById(R.id.info_container);
        String network = null;
        // Each row holds a title and a value TextView, and the value is taken from the row titled
        // with the network label. If no row matches, network stays null and the assertion fails.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = rows.getChildAt(i).findViewById(R.id.title_tv);
            if (title.getText().toString().equals(app.getString(R.string.easter_egg_net))) {
                network = ((TextView) rows.getChildAt(i).findViewById(R.id.value_tv)).getText().toString();
            }
        }
        assertEquals("WIFI", network);
    }

    @Test
    public void debugLogTellsWhereFocusMovesOnAnAgentScreen() {
        // The agent's log in a debug build: it answers isDebug and keeps what is logged at info.
        List<String> logged = new ArrayList<>();
        // A dynamic proxy implements LogAppender. It records the second argument of each i call,
        // answers isDebug with true, answers methods returning int with 0, and returns null from
        // all other methods.
        Logger2.setAppender((LogAppender) Proxy.newProxyInstance(LogAppender.class.getClassLoader(),
                new Class<?>[]{LogAppender.class}, (proxy, method, args) -> {
                    if (method.getName().equals("i")) {
                        logged.add((String) args[1]);
                    }
                    return method.getName().equals("isDebug") ? Boolean.TRUE
                            : method.getReturnType() == int.class ? (Object) 0 : null;
                }));
        // The base activity is built directly, and its content is then replaced with two buttons
        // so that focus has somewhere to move.
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
        LinearLayout content = new LinearLayout(screen);
        Button first = new Button(screen);
        Button second = new Button(screen);
        content.addView(first);
        content.addView(second);
        screen.setContentView(content);
        // Both buttons are made focusable in touch mode so requestFocus can take focus. The second
        // request moves focus from first to second, which is the change the log should record.
        first.setFocusableInTouchMode(true);
        second.setFocusableInTouchMode(true);
        first.requestFocus();
        second.requestFocus();
        assertTrue(logged.toString(), logged.contains("onGlobalFocusChanged() called"));
    }

    /** The next download request the file server gets, letting the app's clock run; null if none comes. */
    private static Socket nextDownload(ServerSocket files) throws Exception {
        // Each accept waits at most 100 ms before throwing SocketTimeoutException.
        files.setSoTimeout(100);
        // Makes up to 50 tries, each moving the looper clock 500 ms and then waiting on accept.
        // The helper gives up after about 5 s of real time and 25 s of looper time.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            try {
                return files.accept();
            } catch (SocketTimeoutException e) {
                // not yet
            }
        }
        // Returned when no request arrived in any try; the callers assert it is not null.
        return null;
    }

    @Test
    public void configChangeWhileDailyDataDownloadsStartsTheDownloadAgain() throws Exception {
        try (ServerSocket files = new ServerSocket(0, 10, InetAddress.getLoopbackAddress())) {
            // The stored config names the daily sample set at a file server that takes each request and holds its reply.
            app.getSharedPreferences("voice_common_config", Context.MODE_PRIVATE).edit().putString("voice_daily_autotest_sampleset",
                    "{\"url\":\"http://127.0.0.1:" + files.getLocalPort() + "/daily.zip\",\"batch_num\":\"7\"}").commit();
            // The agent's start sets up its network.
            VolleyManager.init(app, 4, false, null);
            ActivityController<DailyAutoTestActivity> screen = Robolectric.buildActivity(DailyAutoTestActivity.class).setup();
            // Start begins the download. The server accepts the connection but never answers, so
            // the download is still running when config is fetched.
            screen.get().findViewById(TagIds.BUTTON_START).performClick();
            Socket first = nextDownload(files);
            assertNotNull(first);
            // The agent fetches its config again while that download still runs; its listeners hear the answer.
            ConfigManager2.getInstance().fetchConfigAsync();
            Socket second = nextDownload(files);
            // Destroyed before the assertion, so the screen is torn down even when no second
            // request came.
            screen.destroy();
            assertNotNull(second);
            // Closing the held connections ends the requests that were never answered.
            first.close();
            second.close();
        }
    }
}
