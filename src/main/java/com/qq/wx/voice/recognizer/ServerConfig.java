/*
 * Public mutable statics naming the recognizer server's host and request path.
 */
package com.qq.wx.voice.recognizer;

public class ServerConfig {
    public static String host = "api.pr.weixin.qq.com";
    public static String path = "/cgi-bin/wxvoicereco";
}
