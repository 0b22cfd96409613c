/*
 * Logging sink with error, debug and info levels, each taking a tag and a message.
 */
package com.lanvenex.common.corporate;

public interface CoLogger {
    void error(String tag, String error);
    void debug(String tag, String debug);
    void info(String tag, String info);

}
