/*
 * Receives the outcome of a request typed by T. onSuccess carries the data and a flag that is true
 * when it came from cache. onError carries a RespError that bundles the request URL, errCode,
 * bizCode and a message for logging through toString.
 */
package com.lanvenex.aiagent.base.http;

public interface ResponseCallback<T> {

    public void onSuccess(final T data, boolean isCache);

    public void onError(final RespError error);

    /**
     * Its fields are public and mutable, and they start as empty strings and zero. The constructor
     * overwrites all of them, so a null argument gives a null field and not the empty default.
     */
    public static class RespError {
        public String reqUrl = "";
        public int errCode = 0;
        public int bizCode = 0;
        public String errMsg = "";

        public RespError(String reqUrl, int errCode, int bizCode, String errmsg) {
            this.reqUrl = reqUrl;
            this.errCode = errCode;
            this.bizCode = bizCode;
            this.errMsg = errmsg;
        }

        @Override
        public String toString() {
            return "RespError [reqUrl=" + reqUrl + ", errCode=" + errCode + ", bizCode=" + bizCode + ", errMsg=" + errMsg + "]";
        }
    }

}
