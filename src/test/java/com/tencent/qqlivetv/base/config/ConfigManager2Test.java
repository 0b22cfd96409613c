/*
 * Points the config manager at the backend, starts the request queue, then asks for three config
 * names. It waits until cgi_sample_rate reads the backend's value, and checks that is_use_https
 * keeps its asset default.
 */
package com.tencent.qqlivetv.base.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.qqlivetv.BaseTestEnv;
import com.tencent.qqlivetv.VolleyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A plain Application replaces the app's own, so none of its start-up code runs before BaseTestEnv
 * writes the settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigManager2Test {
    @Test
    public void getCfgAnswersOverrideTheAssetDefaultsAndUnansweredKeysKeepThem() throws Exception {
        BaseTestEnv.start();
        // The last argument is the hostname lookup hook that HttpDnsManagerTest fills; here it is
        // null.
        VolleyManager.init(RuntimeEnvironment.getApplication(), 4, false, null);
        ConfigManager2 config = ConfigManager2.getInstance();

        // global_config.ini holds cgi_sample_rate 30 and is_use_https 1; the backend knows only
        // cgi_sample_rate (100).
        config.initConfig(new String[]{"cgi_sample_rate", "is_use_https", "smartscreenvideo_domain"});

        // The answer comes back asynchronously, and until it does getConfig still gives the asset
        // value 30, so this waits.
        assertTrue(BaseTestEnv.await(() -> "100".equals(config.getConfig("cgi_sample_rate"))));
        assertEquals("1", config.getConfig("is_use_https"));
        // getInt parses the same stored string; 0 is only the fallback.
        assertEquals(100, config.getInt("cgi_sample_rate", 0));
    }
}
