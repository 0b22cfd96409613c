/*
 * Holds one request outcome; each constructor sets only its own field, leaving the other null.
 */
package com.tencent.smartscreen.video.cloud;

public class ResponseInfo<T> {
    public SuccessInfo<T> success;
    public FailureInfo failure;

    public ResponseInfo(SuccessInfo<T> result) {
        success = result;
    }

    public ResponseInfo(FailureInfo failure) {
        this.failure = failure;
    }
}
