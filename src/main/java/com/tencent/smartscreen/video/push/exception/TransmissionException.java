/*
 * Checked exception that carries an integer code alongside its message, with the code starting at
 * 1.
 */
package com.tencent.smartscreen.video.push.exception;

public class TransmissionException extends Exception {
    private int code = 1;

    public TransmissionException(int code, String error) {
        super(error);
        this.code = code;
    }
}
