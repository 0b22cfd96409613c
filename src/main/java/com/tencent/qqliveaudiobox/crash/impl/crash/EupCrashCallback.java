/*
 * Adapts the crash-report SDK's callback interface to the app. The crash method b forwards all ten
 * values to CrashDispatcher; the other methods return fixed values.
 */
package com.tencent.qqliveaudiobox.crash.impl.crash;

import com.tencent.feedback.eup.a;

public class EupCrashCallback implements a {
    @Override
    public boolean b(boolean isNativeCrash, String exceptionName, String crashType,
                     String crashDetails, int processID, long throwTime,
                     String threadName, String userInfo, String versionName, String result) {
        CrashDispatcher.getInstance().dispatchCrash(isNativeCrash, exceptionName, crashType,
                crashDetails, processID, throwTime,
                threadName, userInfo, versionName, result);
        // Reached only after every listener has returned.
        return true;
    }

    @Override
    public String a(boolean b, String s, String s1, String s2, int i, long l) {
        // Returns an empty string for every input.
        return "";
    }

    @Override
    public byte[] c(boolean b, String s, String s1, String s2, int i, long l) {
        // Returns null for every input.
        return null;
    }

    @Override
    public boolean d(boolean b) {
        // Returns true whatever the argument.
        return true;
    }

    @Override
    public void e(boolean b) {
    }
}
