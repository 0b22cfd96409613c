/*
 * Receives voice SDK log lines, since setLogListener routes both error and info here.
 */
package com.tencent.qqliveaudiobox.voice.voicesdk;

public interface LogCallback {
    void i(String type, String msg);
}
