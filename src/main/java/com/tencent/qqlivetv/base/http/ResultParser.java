/*
 * Turns a JSON response string into a ResultDTO through the static parse. It accepts either a
 * nested 'result' object or top-level 'ret' fields.
 */
package com.tencent.qqlivetv.base.http;

import com.tencent.qqlivetv.base.http.dto.ResultDTO;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ResultParser implements HttpRequestBuilder<String> {

    public static ResultDTO parse(String resultStr) {
        ResultDTO getResultDTO = new ResultDTO();
        try {
            JSONObject jo = new JSONObject(resultStr);
            // In the nested form {result:{ret,code,msg}}, a missing ret becomes -1, a missing code
            // leaves the DTO's default and a missing msg gives ''.
            if (jo.has("result")) {
                JSONObject ojb = jo.getJSONObject("result");
                if (ojb.has("ret")) {
                    getResultDTO.ret = ojb.getInt("ret");
                }
                else {
                    getResultDTO.ret = -1;
                }
                if (ojb.has("code")) {
                    getResultDTO.code = ojb.getInt("code");
                }
                getResultDTO.msg = ojb.optString("msg");
            }
            else if (jo.has("ret")) {
                getResultDTO.ret = jo.getInt("ret");
                if (jo.has("errcode")) {
                    getResultDTO.code = jo.getInt("errcode");
                }
                getResultDTO.msg = jo.optString("errmsg");
            }
            else {
                getResultDTO.ret = -1;
                getResultDTO.msg = "unknown error";
            }
        } catch (JSONException e) {
            // Malformed JSON, or a ret or code field that is not an int, ends here with ret 65537
            // and the parser's message.
            getResultDTO.ret = 65537;
            getResultDTO.msg = e.getMessage();
        }
        return getResultDTO;
    }
}
