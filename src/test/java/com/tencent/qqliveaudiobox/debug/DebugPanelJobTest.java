package com.tencent.qqliveaudiobox.debug;

import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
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

/** The debug panel opens through its route; the server switch stores the other environment, the provider self-test writes a row. */
@RunWith(RobolectricTestRunner.class)
public class DebugPanelJobTest {
    @Test
    public void serverSwitchAndProviderSelfTest() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(RouterAdapter.openWithoutContext("txaudiobox://v.qq.com/debug/DebugActivity?vid=v1"));
        Intent intent = shadowOf(app).getNextStartedActivity();
        DebugActivity panel = Robolectric.buildActivity(DebugActivity.class, intent).setup().get();
        assertEquals("v1", panel.vid);

        Button server = panel.findViewById(DebugViewIds.serverEnvButton);
        server.performClick();
        assertEquals("TEST", GlobalStorage.getGlobalString("server_env_name", "RELEASE"));

        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("0102")};
        Button signature = panel.findViewById(DebugViewIds.signatureButton);
        signature.performClick();
        assertEquals(32, signature.getText().length());
        try (Cursor cursor = app.getContentResolver().query(Uri.parse("content://com.tencent.qqlive.audiobox/video_history"),
                null, null, null, null)) {
            assertEquals(1, cursor.getCount());
        }
    }
}
