/*
 * Error code and message of a failed cloud request.
 */
package com.tencent.smartscreen.video.cloud;

public class FailureInfo {
    public int code;
    public String message;

    /**
     * Fills one FailureInfo; build returns that same object each time, so later setters change it.
     */
    public static class FailureInfoBuilder {

        public FailureInfoBuilder setCode(int code) {
            info.code = code;
            return this;
        }

        public FailureInfoBuilder setMessage(String message) {
            info.message = message;
            return this;
        }

        public FailureInfo build() {
            return info;
        }

        private final FailureInfo info = new FailureInfo();
    }
}
