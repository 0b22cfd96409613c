/*
 * Carries a feedback reply with its version, type, category, the send sequence numbers it answers
 * and a Result, plus a toString that prints every field.
 */
package com.tencent.smartscreen.video.push.wss.response;

import com.tencent.smartscreen.video.push.wss.entity.Result;

import java.util.Arrays;

public class FeedbackRes {

    public String version;
    public String type;
    public String category;

    public int[] sendSeqs;
    public Result result;

    @Override
    public String toString() {
        // Arrays.toString prints sendSeqs element by element, for example [3, 4], and prints null
        // when the array is null; result goes through its own toString.
        return "FeedbackRes{" +
                "version='" + version + '\'' +
                ", type='" + type + '\'' +
                ", category='" + category + '\'' +
                ", sendSeqs=" + Arrays.toString(sendSeqs) +
                ", result=" + result +
                '}';
    }
}
