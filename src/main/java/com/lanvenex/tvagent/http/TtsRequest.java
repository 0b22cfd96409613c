/*
 * Asks the voice server to synthesize speech for a text and parses the reply into a TtsResult. The
 * URL carries the command, the tts id, the optional voice, format and volume, and the common
 * parameters from UrlHelper. The body is a binary frame: a marker byte, a query-style metadata
 * string, a zero separator and the text bytes. The reply mirrors that layout, with a JSON header
 * up to the first zero byte followed by the audio bytes. Identity and token headers are read from
 * AiAgentAuthManager on each call.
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
import com.lanvenex.tvagent.voice.tts.TtsResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TtsRequest extends CommonRequest<TtsResult> {
    private String ttsId;
    private String text;
    private String voiceSource;
    private String audioFormat;
    private int volume;

    public TtsRequest(String id, String text, String source, String audioFormat, int volume) {
        super(1, null, 3, null);
        this.ttsId = id;
        this.text = text;
        this.voiceSource = source;
        this.audioFormat = audioFormat;
        this.volume = volume;
        // Volley's DefaultRetryPolicy here means an 8000 ms timeout, zero retries and a backoff
        // multiplier of 1, so a slow reply fails after one attempt. With caching off, every call
        // goes to the server.
        setRetryPolicy(new DefaultRetryPolicy(8000, 0, 1.0F));
        setShouldCache(false);
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // Empty or null text yields a null body, so no frame is built.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        // getBytes() uses the platform default charset, and text_length counts those bytes, not
        // characters. For example, two CJK characters encoded as UTF-8 give text_length=6.
        byte[] textBytes = text.getBytes();
        //时间戳，当前时间毫秒乘以1000
        long timestamp = System.currentTimeMillis() * 1000L;
        String sendData = "&appid="+"YOUR_WX_APP_ID"
                + "&tts_id="+ ttsId
                + "&text_length=" + textBytes.length
                + "&timestamp=" + timestamp
                + "&tts_format=0&offset=0";
        Logger2.info("TTSRequest", "getBody data=" + sendData);
        byte[] dataBytes  = sendData.getBytes();
        //开头的标志字节0x03，以及data和text之间的分隔符0x00
        byte[] headBytes = new byte[]{0x03};
        byte[] splitBytes = new byte[]{0};
        //发送的缓冲区：head + data + split + text
        byte[] bodyBytes = new byte[headBytes.length + dataBytes.length + splitBytes.length + textBytes.length];
        System.arraycopy(headBytes, 0, bodyBytes, 0, headBytes.length);
        System.arraycopy(dataBytes, 0, bodyBytes, headBytes.length, dataBytes.length);
        System.arraycopy(splitBytes, 0, bodyBytes, headBytes.length + dataBytes.length, splitBytes.length);
        System.arraycopy(textBytes, 0, bodyBytes, headBytes.length + dataBytes.length + splitBytes.length, textBytes.length);

        return bodyBytes;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> encProcess = new HashMap<>();
        // Both values are read per request, so a refreshed token is picked up on the next call.
        encProcess.put("Voice-Identity", AiAgentAuthManager.getInstance().getIdentity());
        encProcess.put("AccessToken", AiAgentAuthManager.getInstance().getToken());
        return encProcess;
    }

    @Override
    public String getBodyContentType() {
        return "application/octet-stream";
    }

    @Override
    protected String makeRequestUrl() {
        StringBuilder builder = new StringBuilder();
        // concatUrl supplies the http or https scheme from VoiceRequestConfig.
        builder.append(UrlHelper.concatUrl(ServerEnvConfig.getVoiceDomain(), "/cgi-bin/wxvoicereco"));
        builder.append("?cmd=11");
        builder.append("&tts_id=");
        builder.append(ttsId);
        builder.append("&appid=");
        builder.append("YOUR_WX_APP_ID");
        builder.append("&cfrom=");
        builder.append("wx");
        // Voice source and format are added only when non-empty, and vol only when non-zero;
        // otherwise the parameter is left out.
        if(!TextUtils.isEmpty(voiceSource)) {
            builder.append("&tts_voice_source=");
            builder.append(voiceSource);
        }
        if(!TextUtils.isEmpty(audioFormat)) {
            builder.append("&aue=");
            builder.append(audioFormat);
        }
        builder.append("&vyq=1");
        if(volume != 0) {
            builder.append("&vol=");
            builder.append(volume);
        }
        // The builder ends with a value, not ? or &, so appendCommonParams inserts an & before
        // guid.
        UrlHelper.appendCommonParams(builder);
        String urlStr = builder.toString();
        Logger2.info("TTSRequest", "makeRequestUrl url=" + urlStr);
        return urlStr;
    }

    @Override
    protected Response<TtsResult> parseNetworkResponse(NetworkResponse response) {
        TtsResult ttsEntity = null;
        try {
            //获取响应数据包
            byte[] byteData = response.data;
            //数据包的长度
            int length = byteData.length;
            int headerLenghth = -1;
            // The first zero byte ends the JSON header, and the loop stops there, so zeros later
            // in the audio are never examined.
            for (int i = 0; i < length; i++) {
                if (byteData[i] == 0) {
                    headerLenghth = i;
                    break;
                }
            }
            // If the zero is at index 0 or there is no zero at all, headerLenghth stays below 1.
            // No TtsResult is built, and the branch below returns ParseError.
            if (headerLenghth >= 1) {
                byte[] headBytes = new byte[headerLenghth];
                //将byteData拷贝至headBytes
                System.arraycopy(byteData, 0, headBytes, 0, headerLenghth);
                String headStr = new String(headBytes);
                Logger2.info("TTSRequest", "requestTTS response headStr=" + headStr);

                // Audio is everything after the separator. For a 10-byte reply with the zero at
                // index 4, the header is bytes 0..3 and the audio is bytes 5..9, length 10 - 4 - 1
                // = 5.
                byte[] mp3Bytes = new byte[length - headerLenghth - 1];
                System.arraycopy(byteData, headerLenghth + 1, mp3Bytes, 0, mp3Bytes.length);
                if (!TextUtils.isEmpty(headStr)) {
                    JSONObject responseObject = new JSONObject(headStr);
                    ttsEntity = new TtsResult();
                    ttsEntity.text = text;
                    // Missing JSON keys fall back to 0 or an empty string through optInt and
                    // optString. The text field is copied from the request, not from the reply.
                    ttsEntity.ret = responseObject.optInt("ret", 0);
                    ttsEntity.ttsId = responseObject.optString("tts_id", "");
                    ttsEntity.formatIndex = responseObject.optInt("tts_format", 0);
                    ttsEntity.dataOffset = responseObject.optInt("offset", 0);
                    ttsEntity.dataLength = responseObject.optInt("length", 0);
                    ttsEntity.isEnd = responseObject.optInt("isend", 0);
                    ttsEntity.audioData = mp3Bytes;
                }
            }

            if (ttsEntity != null) {
                return Response.success(ttsEntity, HttpHeaderParser.parseCacheHeaders(response));
            } else {
                VolleyLog.e("parseNetworkResponse responseString==null, the url=%s", getUrl());
                return Response.error(new ParseError(response));
            }
        } catch (JSONException e) {
            VolleyLog.e(e, "parseNetworkResponse JSONException, the url=%s", getUrl());
            mReturnCode = 65537;
            return Response.error(new ParseError(e));
        } catch (OutOfMemoryError e) {
            VolleyLog.e("Caught OOM for %d byte image, url=%s", Integer.valueOf(response.data.length), getUrl());
            mReturnCode = 65538;
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public String getRequstName() {
        return "request_tts";
    }
}
