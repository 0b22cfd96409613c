/*
 * Uploads recorded voice together with scene data to the voice domain's path from VoiceApiPaths
 * and returns the reply as text. The constructor assembles the body: the scene bytes, encrypted
 * through SceneDataEncryptUtil when requested, followed by the voice bytes. It also extends the
 * caller-supplied query string with the scene lengths. makeRequestUrl later places that query
 * after the path and adds the language and common parameters, and the identity and token headers
 * come from AiAgentAuthManager.
 */
package com.lanvenex.tvagent.http;

import android.text.TextUtils;

import com.lanvenex.aiagent.base.log.Logger2;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lanvenex.tvagent.auth.AiAgentAuthManager;
import com.lanvenex.tvagent.config.ServerEnvConfig;
import com.lanvenex.tvagent.voice.language.LanguageConfig;
import com.lanvenex.tvagent.voice.util.SceneDataEncryptUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class VoiceRequest extends CommonRequest<String> {
    private byte[] voiceData;
    private byte[] sceneData;
    private boolean encrypt;
    /**
     * Holds query parameters, not a full URL: makeRequestUrl appends it after '?', and buildBody
     * extends it with the scene length values.
     */
    private String url;
    private byte[] body;

    public VoiceRequest(String url, byte[] voice, byte[] scene, boolean encode) {
        super(1, null, 3, null);
        this.url = url;
        this.voiceData = voice;
        this.sceneData = scene;
        this.encrypt = encode;
        // Because body defaults to the raw voice bytes, an early exit from buildBody or a null
        // encryption result sends the voice data alone, with no scene_len parameter.
        this.body = this.voiceData;
        // 5000 ms timeout with zero retries.
        setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1F));
        setShouldCache(false);
        // Must run in the constructor so that url already holds the scene lengths before
        // makeRequestUrl reads it.
        buildBody();
    }

    private void buildBody() {
        if (voiceData == null || sceneData == null || TextUtils.isEmpty(url)) {
            Logger2.error("VoiceRequest", "initData error");
            return;
        }

        //上传的scene数据
        byte[] uploadScene = sceneData;
        //场景内容的长度
        int sceneLength = sceneData.length;
        //用户语音内容的长度
        int voiceLength = voiceData.length;

        if (encrypt) { // 加密
            //使用加密方法对扩展信息加密
            byte[] byteSceneEncrypt = SceneDataEncryptUtil.encrypt(uploadScene);
            if (byteSceneEncrypt != null) {
                int sceneAfterLength = byteSceneEncrypt.length;
                Logger2.info("VoiceRequest", "encryptByte.lenght = " + sceneAfterLength);
                // scene_len is the plain scene size and scene_after_len the encrypted size, which
                // marks where the body splits. For example, a 20-byte scene encrypted to 32 bytes
                // gives a body of those 32 bytes followed by the voice.
                url += "&scene_len=" + sceneLength;
                url += "&scene_after_len=" + sceneAfterLength;
                // body的字节流包含了加密后的场景数据和用户语音内容
                body = new byte[sceneAfterLength + voiceLength];
                System.arraycopy(byteSceneEncrypt, 0, body, 0, sceneAfterLength);
                System.arraycopy(voiceData, 0, body, sceneAfterLength, voiceLength);
            }
        } else { // 不加密
            // Unencrypted layout is the scene then the voice, with scene_len alone marking the
            // split. A 20-byte scene with 3200 voice bytes gives a 3220-byte body.
            body = new byte[uploadScene.length + voiceData.length];
            System.arraycopy(uploadScene, 0, body, 0, uploadScene.length);
            System.arraycopy(voiceData, 0, body, uploadScene.length, voiceData.length);
            url += "&scene_len=" + uploadScene.length;
        }
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // Returns the array built once in the constructor, so repeated calls return the same
        // array.
        return body;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        headers.put("Voice-Identity", AiAgentAuthManager.getInstance().getIdentity());
        headers.put("AccessToken", AiAgentAuthManager.getInstance().getToken());
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return "application/octet-stream";
    }

    @Override
    protected String makeRequestUrl() {
        StringBuilder builder = new StringBuilder();
        builder.append(UrlHelper.concatUrl(ServerEnvConfig.getVoiceDomain(), VoiceApiPaths.voicerecoPath));
        builder.append("?");
        builder.append(url);
        builder.append("&vyq=");
        builder.append("1");
        // Lan字段:识别的语种，0: mandarin，2: cantonese
        if (LanguageConfig.isLang("cantonese")) {
            builder.append("&lan=");
            builder.append("2");
        } else {
            builder.append("&lan=");
            builder.append("0");
        }

        // The builder ends with the lan value, so an & is inserted before the common parameters.
        UrlHelper.appendCommonParams(builder);
        Logger2.info("VoiceRequest", "makeRequestUrl url=" + builder.toString());
        return builder.toString();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the response headers, and the whole reply is logged before it
            // is returned.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Logger2.info("VoiceRequest", "parseNetworkResponse jsonString: " + jsonString);
            return Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            VolleyLog.e(e, "parseNetworkResponse UnsupportedEncodingException, url=%s", getUrl());
            mReturnCode = 65537;
            return Response.error(new ParseError(e));
        } catch (OutOfMemoryError e) {
            VolleyLog.e("parseNetworkResponse OOM, data %d byte, url=%s", response.data.length, getUrl());
            mReturnCode = 65538;
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public String getRequstName() {
        return "voice_request";
    }
}
