/*
 * Sets up the PMonitor library through a lazily created singleton. init runs a fixed sequence of
 * steps: an empty preInit hook, the ban mode config, then building and passing the init parameters
 * together with a logger whose methods do nothing, and finally the APP_RDM_UUID property. Debug
 * mode is first set inside initMonitor from FirstRunUtils.isNewApp, and setDebugMode can change it
 * later.
 */
package com.tencent.qqliveaudiobox.basicapi.pmonitor;

import android.app.Application;

import com.tencent.qmethod.monitor.PMonitor;
import com.tencent.qmethod.monitor.base.PMonitorInitParam;
import com.tencent.qmethod.monitor.config.GlobalConfigType;
import com.tencent.qmethod.pandoraex.api.h;
import com.tencent.qqliveaudiobox.basicapi.utils.FirstRunUtils;

public class PMonitorManager {
    /**
     * The field is volatile so the double-checked lock in getInstance never hands out a partly
     * built instance.
     */
    private static volatile PMonitorManager instance;

    public static PMonitorManager getInstance() {
        if (instance == null) {
            synchronized (PMonitorManager.class) {
                if (instance == null) {
                    instance = new PMonitorManager();
                }
            }
        }
        return instance;
    }

    private void preInit() {
    }

    private void configureBanMode() {
        PMonitor.c().a(GlobalConfigType.BAN_BAN_NORMAL);
    }

    private void initMonitor(Application context) {
        PMonitorInitParam.a builder = new PMonitorInitParam.a(
                "YOUR_APP_ID",
                "YOUR_APP_KEY",
                context);
        builder.c(true);
        // Every method of this h implementation has an empty body, so any log call routed through
        // it is dropped.
        builder.d(new h() {
            public void d(String tag, String msg) {
            }

            public void d(String tag, String msg, Throwable throwable) {
            }

            public void e(String tag, String msg) {
            }

            public void e(String tag, String msg, Throwable throwable) {
            }

            public void i(String tag, String msg) {
            }

            public void i(String tag, String msg, Throwable throwable) {
            }
        });
        PMonitor.f(builder.a());
        // Debug mode is on when isNewApp returns false, and off for a new app.
        setDebugMode(!FirstRunUtils.isNewApp());
    }

    private void setRdmUuid() {
        PMonitor.l(PMonitorInitParam.Property.APP_RDM_UUID, "audiobox_partner");
    }

    public void init(Application context) {
        preInit();
        configureBanMode();
        initMonitor(context);
        setRdmUuid();
    }

    public void setDebugMode(boolean isDebug) {
        PMonitor.k(isDebug);
    }

}
