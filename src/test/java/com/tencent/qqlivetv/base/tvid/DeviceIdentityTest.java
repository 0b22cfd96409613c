package com.tencent.qqlivetv.base.tvid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.TextUtils;

import com.tencent.qqlivetv.BaseTestEnv;
import com.tencent.qqlivetv.base.config.AppConfig;
import com.tencent.qqlivetv.base.http.OkHttpHelper;
import com.tencent.qqlivetv.base.tvid.tvguid.GuidManager;
import com.tencent.qqlivetv.base.tvid.tvguid.TvGuidUtils;
import com.tencent.qqlivetv.base.tvid.utils.DeviceInfo2;
import com.tencent.qqlivetv.base.tvid.utils.KeyValueStore;
import com.tencent.qqlivetv.base.tvid.utils.Logger2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceIdentityTest {
    @Test
    public void theGuidIsFetchedFromTheBackendAndKept() throws Exception {
        BaseTestEnv.start();
        // The SDK's start hands the device description, a logger and its HTTP client to TVID.
        TvidHelper.init(RuntimeEnvironment.getApplication(),
                new DeviceInfo2.Builder()
                        .setProductId(AppConfig.getDeviceName())
                        .setChannelId(AppConfig.getBuildNumber())
                        .setDeviceName(String.valueOf(AppConfig.getOemId()))
                        .setAppName(AppConfig.getTvGuid())
                        .setAppVersion(AppConfig.getPlayerSign())
                        .setBuildNo(AppConfig.getPackageName4())
                        .build(),
                new Logger2() {
                    @Override
                    public void error(String tag, String message) {
                    }

                    @Override
                    public void warn(String tag, String message) {
                    }

                    @Override
                    public void info(String tag, String message) {
                    }

                    @Override
                    public void debug(String tag, String message) {
                    }
                },
                new KeyValueStore() {
                    @Override
                    public String getValue(String url, String cookie) {
                        return OkHttpHelper.httpGet(url, cookie);
                    }

                    @Override
                    public String getValueWithFallback(String url, String cookie, String content, boolean json) {
                        return OkHttpHelper.httpPost(url, cookie, content, json);
                    }
                });

        GuidManager.getInstance().checkGuid();
        assertTrue(BaseTestEnv.await(() -> !TextUtils.isEmpty(GuidManager.getInstance().getGuid())));
        String guid = GuidManager.getInstance().getGuid();
        assertFalse("00000000000000000000000000000000".equals(guid));
        // Kept in the app's own store, where the next start finds it.
        assertTrue(BaseTestEnv.await(() -> guid.equals(TvGuidUtils.getBoxGuid())));
        assertEquals(guid, AppConfig.getTvGuid());
    }
}
