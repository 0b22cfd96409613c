/*
 * Registers a listener with the network listener manager, then sends connectivity broadcasts
 * through the application and checks that the receiver turns each one into the right listener
 * event. The shadow connectivity manager's active network is changed before each broadcast.
 * Delivery is not awaited directly, so the test polls the recorded event strings until the
 * expected one appears. The first broadcast must produce a change to Wi-Fi. The second, with no
 * active network, must produce a loss of Wi-Fi and leave the network unavailable.
 */
package com.tencent.qqliveaudiobox.basicapi.net;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.qqlivetv.BaseTestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The receiver the application's start registers refreshes the network state on a connectivity broadcast. */
@RunWith(RobolectricTestRunner.class)
public class NetworkMonitorReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void connectivityBroadcastRefreshesTheNetworkState() throws Exception {
        // A copy-on-write list, because the listener may append while the polling lambda reads it.
        List<String> events = new CopyOnWriteArrayList<>();
        NetworkListenerManager.NetworkChangeListener listener = new NetworkListenerManager.NetworkChangeListener() {
            @Override
            public void onApnChanged(APN oldApn, APN newApn) {
                events.add("changed to " + newApn);
            }

            @Override
            public void onConnected(APN apn) {
                events.add("connected " + apn);
            }

            @Override
            public void onDisconnected(APN apn) {
                events.add("lost " + apn);
            }
        };
        NetworkListenerManager.getInstance().addListener(listener);
        // Before any broadcast the state is not Wi-Fi, so the later change event can only come
        // from this test's broadcast.
        assertFalse(NetworkUtils.isWifi());
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("networkInfo", wifi);

        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        app.sendBroadcast(change);
        assertTrue(BaseTestEnv.await(() -> events.contains("changed to WIFI")));

        // The same intent is sent again, and its extra still says Wi-Fi is connected. Only the
        // cleared active network differs, so the expected loss shows that the refresh reads the
        // manager's state rather than the extra.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(change);
        assertTrue(BaseTestEnv.await(() -> events.contains("lost WIFI")));
        assertFalse(NetworkUtils.isNetAvailable());
    }
}
