package com.lanvenex.aiagent.base.log;

/**
 * Short form of Logger2 used by the one-shot recognizer.
 */
public class AgentLog {
    public static void info(String tag, String msg) {
        Logger2.info(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Logger2.debug(tag, msg);
    }

    public static void error(String tag, String msg) {
        Logger2.error(tag, msg);
    }
}
