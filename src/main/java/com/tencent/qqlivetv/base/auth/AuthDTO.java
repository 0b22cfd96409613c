/*
 * Gson model of the token response: data.access_token becomes accessToken, and AuthManager treats
 * ttl as milliseconds.
 */
package com.tencent.qqlivetv.base.auth;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.tencent.qqlivetv.base.http.dto.BaseDTO;

@Keep
public class AuthDTO extends BaseDTO {
    public Data data = new Data();

    @Keep
    public static class Data {
        @SerializedName("access_token")
        public String accessToken;
        public long ttl;
    }
}
