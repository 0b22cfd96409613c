/*
 * Static registration points that pass host-supplied callbacks to the components that hold them: a
 * GUID delegate to the beacon proxy, an app info provider to AgentConfig, a log appender to
 * Logger2 and a stat reporter to StatUtil.
 */
package com.lanvenex.aiagent;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.tvagent.app.AppEventReporter;
import com.lanvenex.tvagent.app.AppInfoProvider;
import com.lanvenex.tvagent.config.AgentConfig;
import com.lanvenex.tvagent.stat.StatUtil;
import com.lanvenex.tvagent.util.guid.BeaconSdkInterface;
import com.lanvenex.tvagent.util.guid.BeaconSdkProxy;
import com.lanvenex.aiagent.base.log.LogAppender;

public class AgentListeners {

    public static void registerGuidListener(BeaconSdkInterface beaconSdkInterface) {
        BeaconSdkProxy.getInstance().setDelegate(beaconSdkInterface);
    }

    public static void registerAppListener(AppInfoProvider appInfoProvider) {
        AgentConfig.setAppInfoProvider(appInfoProvider);
    }

    public static void registerLogListener(LogAppender logAppender) {
        Logger2.setAppender(logAppender);
    }

    public static void registerStatListener(AppEventReporter reporter) {
        StatUtil.setReporter(reporter);
        // Registering a reporter also marks app init as finished in StatUtil, so call this once
        // the host can accept stat events.
        StatUtil.setAppInitFinished(true);
    }
}
