package com.tencent.qqlivetv.dataparse.bean.other;

import androidx.annotation.Keep;

/** The answer to a VIP gift claim: the result (ret 0 when granted) and a message. */
@Keep
public class VipGiftInfo {
    @Keep
    public static class Result {
        private int ret;
        private String msg;

        public int getRet() {
            return ret;
        }

        public String getMsg() {
            return msg;
        }
    }

    private Result result;
    private String msg;

    public Result getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }
}
