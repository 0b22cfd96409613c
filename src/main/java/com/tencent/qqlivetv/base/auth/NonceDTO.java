/*
 * Gson model of the nonce response; AuthManager needs a non-empty data.nonce to continue.
 */
package com.tencent.qqlivetv.base.auth;

import androidx.annotation.Keep;

import com.tencent.qqlivetv.base.http.dto.BaseDTO;

@Keep
public class NonceDTO extends BaseDTO {
    public Data data = new Data();

    @Keep
    public static class Data {
        public String nonce;
    }
}
