/*
 * Starts TimeAlignManager once at startup in every process type. It passes the TV domain from
 * HttpUrlHelper, the player sign from AppConfig and a log listener. The listener forwards the
 * manager's messages to KTLog under the tags the manager supplies.
 */
package com.tencent.smartscreen.video.init.modules;

import android.app.Application;
import android.content.Context;

import com.lanvenex.lib.timealign.TimeAlignManager;
import com.lanvenex.lib.timealign.util.LogListener;
import com.tencent.qqlivetv.base.config.AppConfig;
import com.tencent.qqlivetv.base.http.HttpUrlHelper;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.smartscreen.video.init.BaseInitializer;
import com.tencent.smartscreen.video.init.InitConst;

import java.util.List;

public class TimeAlignInitializer extends BaseInitializer {
    @Override
    protected String getModuleName() {
        return "TimeAlign";
    }

    @Override
    public List<String> getInitProcesses() {
        return null;
    }

    @Override
    public InitConst.InitProcess initProcessType() {
        return InitConst.InitProcess.PROCESS_ALL;
    }

    @Override
    protected void initialize(final Application application) {
        initTimeAlign(application);
    }

    private static void initTimeAlign(final Context context) {
        // The listener maps i and e straight onto KTLog.i and KTLog.e; it receives no other log
        // levels.
        TimeAlignManager.getInstance().start(context, HttpUrlHelper.getTvDomain(), AppConfig.getPlayerSign(), new LogListener() {
            @Override
            public void i(String tag, String msg) {
                KTLog.i(tag, msg);
            }

            @Override
            public void e(String tag, String msg) {
                KTLog.e(tag, msg);
            }
        });
    }
}
