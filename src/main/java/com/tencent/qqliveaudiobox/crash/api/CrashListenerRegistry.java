/*
 * Accepts crash listeners; CrashReporterImpl hands each one to the shared CrashDispatcher.
 */
package com.tencent.qqliveaudiobox.crash.api;

public interface CrashListenerRegistry {
    void registerListener(CrashListener listener);
}
