/*
 * Points the speech SDK's log output at Logger2, mapping its numeric levels to the matching
 * Logger2 methods, then initialises the shared AISpeechClient with the application context. It
 * logs the init return value and the milliseconds the whole setup took, so a failed or slow start
 * shows up in the app log.
 */
package com.lanvenex.tvagent.voice.recognizer;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.utils.AppContextHolder;
import com.tencent.ai.speech.sdk.AISpeechClient;
import com.tencent.ai.speech.sdk.AISpeechLog;

/**
 * All setup happens in the static block, which runs once when the class is first initialised.
 * init() only logs, and calling it triggers that first initialisation.
 */
public class AilabClientInitializer {
    static {
        // AilabClientInitializer类只初始化一次
        long beforeMillis = System.currentTimeMillis();
        AISpeechClient.getInstance().setAISpeechLogProxy(new AISpeechLog() {
            @Override
            public void LOG(int logLevel, String tag, String logDetail) {
                // 日志等级：2.verbose、3.debug、4.info、5.warn、其他.error
                if (logLevel == 2) {
                    Logger2.verbose(tag, logDetail);
                } else if (logLevel == 3) {
                    Logger2.debug(tag, logDetail);
                } else if (logLevel == 4) {
                    Logger2.info(tag, logDetail);
                } else if (logLevel == 5) {
                    Logger2.warn(tag, logDetail);
                } else {
                    Logger2.error(tag, logDetail);
                }
            }
        });
        // init() is called inside the string concatenation, so its return value is what gets
        // logged; the elapsed time also covers installing the log proxy.
        Logger2.info("AilabClientInitializer", "init result: "
                + AISpeechClient.getInstance().init(AppContextHolder.getAppContext())
                + " take millis: " + (System.currentTimeMillis() - beforeMillis));
    }

    /**
     * Calling this is enough to make the JVM initialise the class and run the static block on
     * first use; later calls only write one log line.
     */
    public static void init() {
        Logger2.info("AilabClientInitializer", "init");
    }

}
