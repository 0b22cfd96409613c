/*
 * Package-visible mutable statics with recognizer defaults, such as protocol version 2 and a limit
 * of 10 retries.
 */
package com.qq.wx.voice.recognizer;

public class RecognizerConstants {
    protected static boolean enabled = true;
    protected static int status = 0;

    protected static String remindKey = "remind";
    protected static byte protocolVersion = 2;
    protected static int maxRetries = 10;
    protected static int sampleMode = 1;
    protected static int errorCode = 0;
}
