/*
 * Starts the SDK, waits for the guid, and checks that it is saved both in the box guid store and
 * in AppConfig. It then waits for the devid and checks the qimei pair: qimei36 is 36 characters
 * long and begins with the short qimei. Finally it checks that devid, qimei36 and qimei are all
 * kept under their keys in the tvid_sp preferences.
 */
package com.tencent.qqlivetv.base.tvid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.qqlivetv.BaseTestEnv;
import com.tencent.qqlivetv.base.config.AppConfig;
import com.tencent.qqlivetv.base.tvid.tvguid.GuidManager;
import com.tencent.qqlivetv.base.tvid.tvguid.TvGuidUtils;
import com.tencent.smartscreen.video.SdkTestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A plain Application keeps the app's own start-up code out, so only startSdk runs the init.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceIdentityTest {
    @Test
    public void guidDevidAndQimeiAreObtainedAndKept() throws Exception {
        // The SDK's start runs the init graph: the Qimei SDK, then TVID's guid, qimei and devid checks.
        SdkTestEnv.startSdk();
        assertTrue(BaseTestEnv.await(() -> !TextUtils.isEmpty(GuidManager.getInstance().getGuid())));
        String guid = GuidManager.getInstance().getGuid();
        assertFalse("00000000000000000000000000000000".equals(guid));
        // Kept in the app's own store, where the next start finds it.
        assertTrue(BaseTestEnv.await(() -> guid.equals(TvGuidUtils.getBoxGuid())));
        // AppConfig must report the same guid that the manager holds.
        assertEquals(guid, AppConfig.getTvGuid());

        // devid comes last in the init graph's checks, so once it is set the qimei values read
        // below are expected to be set too.
        assertTrue(BaseTestEnv.await(() -> !TextUtils.isEmpty(AppConfig.getDevId())));
        String qimei36 = AppConfig.getTvQimei36();
        assertEquals(36, qimei36.length());
        // The 36-character form must extend the short qimei, not be unrelated to it.
        assertTrue(qimei36.startsWith(AppConfig.getTvQimei()));
        // tvid_sp is where TVID keeps the three ids, so the next start reads them back instead of
        // fetching them again.
        SharedPreferences kept = RuntimeEnvironment.getApplication().getSharedPreferences("tvid_sp", Context.MODE_PRIVATE);
        assertEquals(AppConfig.getDevId(), kept.getString("tv_devid_sp", ""));
        assertEquals(qimei36, kept.getString("tv_qimei36_sp", ""));
        assertEquals(AppConfig.getTvQimei(), kept.getString("tv_qimei_sp", ""));
    }
}
