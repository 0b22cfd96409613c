/*
 * Plain value holder pairing a sequence number with a result code and message, with a readable
 * toString for logging.
 */
package com.tencent.smartscreen.video.push.wss;

public class Feedback {
    public long seq;
    public int code;
    public String msg;

    public Feedback(long seq, int code, String msg) {
        this.seq = seq;
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "Feedback{" +
                "seq=" + seq +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }

}
