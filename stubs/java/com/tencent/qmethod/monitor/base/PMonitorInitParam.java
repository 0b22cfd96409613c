/* Stand-in for the privacy-monitor SDK's init parameters (qmethod monitor): keeps what the builder is given. */
package com.tencent.qmethod.monitor.base;

import android.app.Application;

import com.tencent.qmethod.pandoraex.api.h;

public class PMonitorInitParam {
    public enum Property {
        APP_RDM_UUID
    }

    public final String appId;
    public final String appKey;
    public final Application application;
    public final boolean debug;
    public final h logger;

    private PMonitorInitParam(a builder) {
        appId = builder.appId;
        appKey = builder.appKey;
        application = builder.application;
        debug = builder.debug;
        logger = builder.logger;
    }

    /** The builder. */
    public static class a {
        private final String appId;
        private final String appKey;
        private final Application application;
        private boolean debug;
        private h logger;

        public a(String appId, String appKey, Application application) {
            this.appId = appId;
            this.appKey = appKey;
            this.application = application;
        }

        public a c(boolean debug) {
            this.debug = debug;
            return this;
        }

        public a d(h logger) {
            this.logger = logger;
            return this;
        }

        public PMonitorInitParam a() {
            return new PMonitorInitParam(this);
        }
    }
}
