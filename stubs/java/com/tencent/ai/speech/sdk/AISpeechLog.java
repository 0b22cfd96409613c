// Stand-in for the Tencent AI Lab speech SDK's log proxy (the SDK can't be had here).
package com.tencent.ai.speech.sdk;

public interface AISpeechLog {
    void LOG(int logLevel, String tag, String logDetail);
}
