package com.lanvenex.common.corporate;

/**
 * Receives all CoTaskLog output, always with the fixed tag "CoTask".
 */
public interface CoLogger {
    void info(String tag, String info);
    void debug(String tag, String debug);
    void error(String tag, String error);

}
