/*
 * Holds an integer code with a message string, both set by the constructor.
 */
package com.tencent.qqliveaudiobox.videodetail.utils;

public class CodeMessage {

    public int code;
    private String message;


    public CodeMessage(int code, String message) {
        this.code = code;
        this.message = message;
    }

}
