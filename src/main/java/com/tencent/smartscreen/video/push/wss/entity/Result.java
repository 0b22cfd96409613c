/*
 * Holds a reply's code and message; toString gives a readable form such as "[ code : 0; msg: ok]".
 */
package com.tencent.smartscreen.video.push.wss.entity;

import androidx.annotation.Keep;

@Keep
public class Result {
    public int code;
    public String msg;

    @Override
    public String toString() {
        return "[ code : " + code + "; msg: " + msg + "]";
    }
}
