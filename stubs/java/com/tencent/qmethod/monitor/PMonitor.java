/* Stand-in for the privacy-monitor SDK's entry (qmethod monitor): keeps its settings, monitors nothing. */
package com.tencent.qmethod.monitor;

import com.tencent.qmethod.monitor.base.PMonitorInitParam;
import com.tencent.qmethod.monitor.config.GlobalConfigType;

import java.util.HashMap;
import java.util.Map;

public class PMonitor {
    /** The config side: a(type) sets the global mode. */
    public static class Config {
        private GlobalConfigType type;

        public Config a(GlobalConfigType type) {
            this.type = type;
            return this;
        }
    }

    private static final Config CONFIG = new Config();
    private static final Map<PMonitorInitParam.Property, String> PROPERTIES = new HashMap<>();
    private static PMonitorInitParam param;
    private static boolean debug;

    public static Config c() {
        return CONFIG;
    }

    public static void f(PMonitorInitParam initParam) {
        param = initParam;
    }

    public static void k(boolean isDebug) {
        debug = isDebug;
    }

    public static void l(PMonitorInitParam.Property property, String value) {
        PROPERTIES.put(property, value);
    }
}
