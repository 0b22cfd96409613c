/*
 * Callback for HttpRequester.send. onSuccess gets the typed result and whether it came from cache.
 * onFailure gets a RespError holding the request URL, the HTTP error code, the business code and
 * the message, which toString formats for logs.
 */
package com.tencent.qqlivetv.base.http;

public interface ResponseCallback<T> {

    static public class RespError {
        public String reqUrl = "";
        public int errCode = 0;       // http请求错误码
        public int bizCode = 0;       // 业务错误码
        public String errMsg = "";    // 错误信息

        public RespError(String reqUrl, int errCode, int bizCode, String errMsg) {
            this.reqUrl = reqUrl;
            this.errCode = errCode;
            this.bizCode = bizCode;
            this.errMsg = errMsg;
        }

        @Override
        public String toString() {
            return "RespError [reqUrl=" + reqUrl + ", errCode=" + errCode + ", bizCode=" + bizCode + ", errMsg="
                    + errMsg + "]";
        }
    }

    public void onSuccess(T result, boolean fromCache);

    public void onFailure(RespError error);
}
