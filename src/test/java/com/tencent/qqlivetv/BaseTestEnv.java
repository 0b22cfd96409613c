package com.tencent.qqlivetv;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqlivetv.base.config.ConfigManager2;
import com.tencent.qqlivetv.base.utils.AppContext;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * What the base part's tests share: one stand-in backend for the process (the base libraries
 * keep their settings for the process too), the settings that point the app at it, and a wait
 * that runs the main looper.
 */
public final class BaseTestEnv {
    /** A name only the HTTP DNS answer knows: the OTT domain, "screen." and the configured one. */
    public static final String OTT_HOST = "screen.dns.test";

    private static BackendServer backend;

    public static synchronized BackendServer start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        if (backend == null) {
            backend = BackendServer.start();
            backend.trustInThisProcess();
        }
        // The settings as get_cfg keeps them: the domains, the DNS server and the push host. The config manager
        // lives for the process, so a test after one that loaded it finds them in its cache.
        Map<String, String> settings = new HashMap<>();
        settings.put("httpdns_svr_ip", "{\"value\":\"127.0.0.1:" + backend.httpPort() + ",1\"}");
        settings.put("wss_host", "127.0.0.1:" + backend.pushPort());
        settings.put("smartscreenvideo_domain", "{\"http_host_type_domain_tv\":\"" + backend.domain()
                + "\",\"http_host_type_domain_ott\":\"dns.test\"}");
        SharedPreferences.Editor editor = app.getSharedPreferences("smart_screen_video_config", Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> e : settings.entrySet()) {
            editor.putString(e.getKey(), e.getValue());
        }
        editor.commit();
        Field cache = ConfigManager2.class.getDeclaredField("cachedConfig");
        cache.setAccessible(true);
        ((Map<String, String>) cache.get(ConfigManager2.getInstance())).putAll(settings);
        return backend;
    }

    /** Runs the main looper until the condition holds or a minute passes. */
    /** The first view of the given type in the tree under the view, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
