/*
 * Holds process-wide ad SDK settings in a lazily created singleton. The enable, debug and test
 * flags, the class loader and the service handler live in its own fields. The config URL and SDK
 * version are passed straight to AdCoreSessionManager and AdCoreSetting, so those setters change
 * state shared with the core library.
 */
package com.tencent.tads.service;

import android.text.TextUtils;

import com.tencent.adcore.service.AdCoreSessionManager;
import com.tencent.adcore.service.ServiceHandlerManager;
import com.tencent.adcore.utility.AdCoreSetting;
import com.tencent.tads.view.TadServiceHandler;

public class AppTadConfig {

    private static final String TAG = "AppTadConfig";
    /**
     * The holder class is initialised, and the one instance built, on the first getInstance call;
     * JVM class initialisation makes that happen once even with concurrent callers.
     */
    private static final class AppTadConfigHolder {
        private static final AppTadConfig INSTANCE = new AppTadConfig();
    }
    private boolean debugEnabled = false;
    private boolean enabled = true;
    private boolean testMode = false;
    private APPTYPE appType;
    private TadServiceHandler serviceHandler;
    private ClassLoader classLoader;

    public static AppTadConfig getInstance() {
        return AppTadConfigHolder.INSTANCE;
    }

    private AppTadConfig() {
    }

    public void reset() {

    }

    public enum APPTYPE {
        VIDEO(0),
        MUSIC(1),
        SPORT(8),
        MAP(11),
        AUTO(15),
        STOCK(16),
        TTKB(14),
        QQBROWSER(38);

        private int code;

        APPTYPE(int code) {
            this.code = code;
        }

        /**
         * Yields the numeric code rather than the constant name, so SPORT prints as "8" in string
         * concatenation and String.valueOf.
         */
        @Override
        public String toString() {
            return String.valueOf(code);
        }
    }

    public boolean isTestMode() {
        return testMode;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public String getConfigUrl() {
        return AdCoreSessionManager.getInstance().getConfigUrl();
    }

    public TadServiceHandler getServiceHandler() {
        return serviceHandler;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public ClassLoader getClassLoader() {
        // With no loader set, or after setClassLoader(null), this falls back to the calling
        // thread's context class loader, so the result can differ per thread.
        if (classLoader == null) {
            return Thread.currentThread().getContextClassLoader();
        } else {
            return classLoader;
        }
    }

    public void setClassLoader(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    public void setDebugEnabled(boolean enabled) {
        this.debugEnabled = enabled;
    }

    public void setSdkVersion(String version) {
        // Null or empty versions are ignored, keeping the previous SDK_VERSION.
        if (!TextUtils.isEmpty(version)) {
            AdCoreSetting.SDK_VERSION = version;
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setConfigUrl(String configUrl) {
        AdCoreSessionManager.getInstance().setConfigUrl(configUrl);
    }

    public void setServiceHandler(TadServiceHandler handler) {
        // The handler is also registered with ServiceHandlerManager, so the core library uses the
        // same object this getter returns.
        this.serviceHandler = handler;
        ServiceHandlerManager.getInstance().setServiceHandler(this.serviceHandler);
    }
}
