/*
 * Obtains a device GUID from the get_guid endpoint by building a signed GET URL from device
 * identifiers, and delivers the server's data object as a JSON string. The MAC-style values come
 * from AgentConfig unless the agent runs in voice remote-control mode, and both fall back to a
 * fixed MAC string when they are empty and MAC access is restricted. The sign parameter is the
 * lowercase hex SHA-1 of a fixed-order string of those values plus QUA and the version. On ret 0
 * the data object goes through handleParseResult before being returned; otherwise the server's msg
 * is logged and a ParseError results.
 */
package com.lanvenex.tvagent.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.lanvenex.aiagent.base.device.DeviceUtil;
import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.utils.AppContextHolder;
import com.lanvenex.aiagent.base.utils.AppUtils;
import com.android.volley.ParseError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lanvenex.tvagent.app.VoiceAgentMode;
import com.lanvenex.tvagent.config.AgentConfig;
import com.lanvenex.tvagent.config.ServerEnvConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取guid
 */
public class GuidRequest extends CommonRequest<String> {

    /**
     * Optional; when present, its url, requestType, signature and requestData fields are sent as
     * the guid, flag, tv_devid and tv_qimei query values, in that order.
     */
    private com.lanvenex.tvagent.util.guid.GuidRequest guidInfo;

    public GuidRequest(com.lanvenex.tvagent.util.guid.GuidRequest guidInfo) {
        this.guidInfo = guidInfo;
    }

    /**
     * Android 11 及以上且 targetSdkVersion >= 30 时视为无法获取Mac地址；context为空时也视为受限
     */
    private static boolean isMacRestricted(Context context) {
        if (context == null) {
            return true;
        }
        return Build.VERSION.SDK_INT >= 30 &&
                AppUtils.getTargetSdkVersion(context) >= 30;
    }

    /**
     * Digests the token's bytes in the platform default charset and renders every byte as two
     * lowercase hex digits, giving 40 characters. If SHA-1 is unavailable, it logs the stack trace
     * and returns an empty string.
     */
    private static String sha1Hex(String token) {
        try {
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("SHA-1");
            digest.update(token.getBytes());
            byte messageDigest[] = digest.digest();
            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF turns the signed byte into 0..255; for example, -1 becomes
                // "ff", and 10 becomes "a", which the check below pads to "0a".
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                if (h.length() < 2) {
                    hexString.append(0);
                }
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    protected String makeRequestUrl() {

        final Context context = AppContextHolder.getAppContext();
        String macAddress = "";
        String macWire = "";

        // In voice remote-control mode both values stay empty, so only the restricted-MAC fallback
        // below can fill them.
        if (!VoiceAgentMode.isVoiceRemoteControl()) {
            macAddress = AgentConfig.getNetId();
            macWire = AgentConfig.getAppKey();
        }

        // The fallback applies only when both values are empty and MAC access is restricted;
        // otherwise empty values are sent as they are.
        if (TextUtils.isEmpty(macAddress) && TextUtils.isEmpty(macWire)) {
            if (isMacRestricted(context)) {
                macAddress = "00:00:00:00:00:00";
                macWire = "00:00:00:00:00:00";
            }
        }

        String qua = AgentConfig.getQua(true);
        StringBuilder builder = new StringBuilder();
        // Built over https on the video domain, and the version value of 2 matches the one placed
        // in the sign string.
        builder.append(String.format("https://%s/pivos-tvbin/auth/get_guid?", ServerEnvConfig.getVideoDomain()))
                .append("version=").append("2")
                .append("&device_id=").append(DeviceUtil.getAndroidId(context))
                .append("&mac_address=").append(macAddress)
                .append("&mac_wire=").append(macWire)
                .append("&router_mac=").append("");

        if (guidInfo != null) {
            builder.append(
                            "&guid=").append(guidInfo.url)
                    .append("&flag=").append(guidInfo.requestType)
                    .append("&tv_devid=").append(guidInfo.signature)
                    .append("&tv_qimei=").append(guidInfo.requestData);
        }
        builder.append("&format=json").append("&hv=1")
                .append("&Q-UA=").append(qua);
        // 签名源串：参数按名称字母序拼接后取SHA-1
        StringBuilder sign = new StringBuilder();
        // The sign covers only mac_address, mac_wire, magic, qua and version, so device_id and the
        // guidInfo values are not signed. The MAC values are URL-encoded here; for example,
        // "aa:bb" enters the digest as "aa%3Abb".
        sign.append("mac_address=").append(URLEncoder.encode(macAddress))
                .append("&mac_wire=").append(URLEncoder.encode(macWire))
                .append("&magic=").append("YOUR_SIGN_MAGIC")
                .append("&qua=").append(qua)
                .append("&version=").append("2");
        Logger2.debug("GuidRequest", "makeRequestUrl, sign src built");
        // The readable source string is replaced by its 40-character hex digest before being
        // appended as sign.
        sign = new StringBuilder(sha1Hex(sign.toString()));
        builder.append("&sign=").append(sign);
        return builder.toString();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String responseString = null;
        String guid = null;
        try {
            String charset = HttpHeaderParser.parseCharset(response.headers);
            String dataString = new String(response.data, charset);
            JSONObject response_object = new JSONObject(dataString);
            JSONObject result = response_object.getJSONObject("result");
            int ret = result.getInt("ret");
            if (ret == 0) {
                // getJSONObject throws when data is missing, so a ret of 0 without data ends in
                // the JSONException branch with code 65537.
                JSONObject data = response_object.getJSONObject("data");
                if (data != null) {
                    // The guid value is the entire data object serialized as JSON text, not a
                    // single field extracted from it.
                    guid = data.toString();
                }
            } else {
                String msg = result.getString("msg");
                Logger2.error("GuidRequest", "Post ret != 0, msg:" + msg);
            }

            if (guid != null) {
                // Runs the base hook on the parse thread before success is returned; the hook does
                // nothing unless a subclass overrides it.
                handleParseResult(guid);
                responseString = guid;
            } else {
                VolleyLog.e("parseNetworkResponse responseString==null, the url=%s", getUrl());
                // A non-zero ret reaches this point with guid still null and fails without setting
                // mReturnCode.
                return Response.error(new ParseError(response));
            }

            return Response.success(responseString, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            VolleyLog.e(e, "parseNetworkResponse UnsupportedEncodingException, the url=%s", getUrl());
            mReturnCode = 65537;
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            VolleyLog.e(e, "parseNetworkResponse JSONException, the url=%s", getUrl());
            mReturnCode = 65537;
            return Response.error(new ParseError(e));
        } catch (OutOfMemoryError e) {
            VolleyLog.e("Caught OOM for %d byte image, url=%s", response.data.length, getUrl());
            mReturnCode = 65538;
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public String getRequstName() {
        return "request_guid";
    }
}
