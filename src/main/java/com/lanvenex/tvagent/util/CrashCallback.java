/*
 * Crash-reporting callback whose b method classifies each crash as Java, native or ANR, records it
 * through StatUtil together with whether the crashing process is "aiagent", and flushes the log
 * appender. The other methods only log and return true or null.
 */
package com.lanvenex.tvagent.util;

import android.text.TextUtils;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.utils.AppContextHolder;
import com.lanvenex.aiagent.base.utils.ProcessUtils;
import com.lanvenex.tvagent.stat.StatUtil;
import com.tencent.feedback.eup.a;

public class CrashCallback implements a {
    @Override
    public boolean b(boolean isNativeCrashed, String crashTypeName, String crashAddress, String crashStack, int crashtype, long crashTime, String userId, String deviceId, String crashUuid, String extraMsg) {
        // Process-name check decides the isMain flag passed to the crash statistic.
        boolean isMain = ProcessUtils.isCurrentProcess(AppContextHolder.getAppContext(), "aiagent");
        Logger2.info("CrashHandler", "crash! onCrashSaving, report log.isMain=" + isMain + ", crashType=" + crashTypeName + ", isNativeCrashed=" + isNativeCrashed);

        Logger2.info("CrashHandler", "crash! onCrashSaving, report log.crashType=" + crashTypeName);

        // Code "1" is the default for a Java crash. Native crashes become "2", and a type name
        // containing either ANR marker becomes "3".
        String crashTypeSTR = "1";

        // The native check comes first, so a native crash whose type name mentions ANR is still
        // recorded as "2".
        if (isNativeCrashed) {
            crashTypeSTR = "2";
        } else  if (!TextUtils.isEmpty(crashTypeName) && (crashTypeName.contains("ANR_RQD_EXCEPTION") || crashTypeName.contains("ANR_EXCEPTION"))) {
            crashTypeSTR = "3";
        }

        StatUtil.recordCrash(crashTypeSTR, null, isMain);
        // Flushes the appender so the crash log lines above reach storage before the callback
        // returns.
        Logger2.appenderFlush(true);

        return true;
    }

    @Override
    public boolean d(boolean isNativeCrashed) {
        Logger2.info("CrashHandler", "crash! onCrashHandleEnd");
        return true;
    }

    @Override
    public void e(boolean isNativeCrashed) {
        Logger2.info("CrashHandler", "crash! onCrashHandleStart");
    }

    @Override
    public String a(boolean isNativeCrashed, String crashTypeName, String crashAddress, String crashStack, int crashtype, long crashTime) {
        Logger2.info("CrashHandler", "crash! getCrashExtraMessage");
        // Returning null contributes no extra message text; c likewise returns no extra data.
        return null;
    }

    @Override
    public byte[] c(boolean isNativeCrashed, String crashTypeName, String crashAddress, String crashStack, int crashtype, long crashTime) {
        Logger2.info("CrashHandler", "crash! getCrashExtraData");
        return null;
    }
}
