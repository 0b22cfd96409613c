/*
 * Holds crash listeners in a process-wide singleton list and fans each crash out to them.
 * Registration comes from the ObserverList base, and EupCrashCallback drives dispatchCrash with
 * the SDK's values.
 */
package com.tencent.qqliveaudiobox.crash.impl.crash;

import com.tencent.qqlive.modules.baseinjector.struct.ObserverList;
import com.tencent.qqlive.modules.baseinjector.struct.SingletonHolder;
import com.tencent.qqliveaudiobox.crash.api.CrashListener;

import java.util.List;

public class CrashDispatcher
        extends ObserverList<CrashListener> {

    /**
     * getInstance returns whatever the holder's get yields; create is how the holder builds the
     * single dispatcher.
     */
    private static SingletonHolder<CrashDispatcher> instanceProvider
            = new SingletonHolder<CrashDispatcher>() {
        @Override
        protected CrashDispatcher create(Object... args) {
            return new CrashDispatcher();
        }
    };

    public static CrashDispatcher getInstance() {
        return instanceProvider.get();
    }

    /**
     * Private, so instances come only through the holder.
     */
    private CrashDispatcher() {
    }

    public void dispatchCrash(boolean isNativeCrash, String exceptionName, String crashType,
                              String crashDetails, int processID, long throwTime,
                              String threadName, String userInfo, String versionName,
                              String result) {
        // Works on the list snapshot returns, not on the stored list directly.
        List<CrashListener> crashListener = snapshot();
        // Goes from the last index down to 0, so listeners run in reverse of the list's order; an
        // empty list calls none, and a throwing listener stops the rest.
        for (int i = crashListener.size() - 1; i >= 0; i--) {
            crashListener.get(i).onCrash(isNativeCrash, exceptionName, crashType,
                    crashDetails, processID, throwTime,
                    threadName, userInfo, versionName, result);
        }
    }
}
