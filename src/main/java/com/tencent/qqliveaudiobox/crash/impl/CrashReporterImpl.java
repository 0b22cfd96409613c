/*
 * Configures and starts the crash-report SDK when constructed, and registers EupCrashCallback as
 * its crash callback. Listener registration only adds to the singleton CrashDispatcher, so
 * listeners from any registry instance share one list.
 */
package com.tencent.qqliveaudiobox.crash.impl;

import android.content.Context;

import com.tencent.feedback.eup.CrashReport;
import com.tencent.feedback.eup.b;
import com.tencent.qqlive.modules.baseinjector.AppContext;
import com.tencent.qqliveaudiobox.crash.api.CrashListener;
import com.tencent.qqliveaudiobox.crash.api.CrashListenerRegistry;
import com.tencent.qqliveaudiobox.crash.impl.crash.CrashDispatcher;
import com.tencent.qqliveaudiobox.crash.impl.crash.EupCrashCallback;

public class CrashReporterImpl implements CrashListenerRegistry {

    public CrashReporterImpl(Context context, String deviceId, String deviceModel) {
        // Both flags are true, as passed to the SDK's all-thread-stack setting.
        CrashReport.setAllThreadStackEnable(context, true, true);

        // Device id and model are set before the initCrashReport call below.
        CrashReport.setDeviceId(context, deviceId);
        CrashReport.setDeviceModel(context, deviceModel);
        // The settings object is filled in completely before it is handed to initCrashReport.
        b eupSettings = new b();
        eupSettings.z(true);
        eupSettings.w(true);
        eupSettings.u(true);
        eupSettings.v(true);
        eupSettings.x(true);
        // Routes SDK crash callbacks into CrashDispatcher.
        eupSettings.s(new EupCrashCallback());
        // The debug flag comes from AppContext.
        CrashReport.initCrashReport(context, "YOUR_CRASH_APP_ID", AppContext.isDebug(), eupSettings);
    }

    @Override
    public void registerListener(CrashListener crashListener) {
        // Each call adds to the one dispatcher list.
        CrashDispatcher.getInstance().register(crashListener);
    }
}
