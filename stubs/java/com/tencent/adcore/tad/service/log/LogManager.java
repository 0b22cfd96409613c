// Stand-in for the AdCore SDK's log manager (outside code, not served): the ad log goes to the
// app's log only, so there are no log files to check, write, upload or clear; the listeners hear
// that at once.
package com.tencent.adcore.tad.service.log;

import java.util.concurrent.CopyOnWriteArrayList;

public class LogManager {
    /** Status of a log upload that could not run. */
    public static final int STATUS_FAILED = -1;

    private static final LogManager INSTANCE = new LogManager();
    private final CopyOnWriteArrayList<LogListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean checked;

    public static LogManager getInstance() {
        return INSTANCE;
    }

    public void addListener(LogListener listener) {
        listeners.addIfAbsent(listener);
    }

    /** Leaves only this listener (none for null). */
    public void setListener(LogListener listener) {
        listeners.clear();
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void checkLogFiles() {
        checked = true;
        for (LogListener l : listeners) {
            l.onLogChecked();
        }
    }

    public boolean isLogChecked() {
        return checked;
    }

    public boolean isLogReady() {
        return false;
    }

    public void startFileLog() {
    }

    public void stopFileLog() {
    }

    public void clearLogs() {
    }

    public void uploadLogs(LogListener listener) {
        listener.onLogStatus(STATUS_FAILED, "");
    }
}
