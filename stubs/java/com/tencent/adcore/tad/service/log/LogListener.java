// Stand-in for the AdCore SDK's log-manager listener (outside code, not served).
package com.tencent.adcore.tad.service.log;

public interface LogListener {
    void onLogStatus(int status, String fileName);

    void onLogProgress(int status, String fileName);

    void onLogChecked();

    void onComplete();

    void onLogFile(String fileName);

    void onPlayerStatus(int status);

    void onDyeingChanged();
}
