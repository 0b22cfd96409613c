/*
 * HTTP pipeline that DES-encrypts the hostname into hex for the dn parameter, decrypts hex replies
 * with the same key, and adds id and alg to the URL. Both directions build a new key and cipher on
 * each call from the UTF-8 bytes of mEncryptKey. Both return null on empty input or on any
 * exception, after logging it.
 */
package com.tencent.httpdns.logic.bgpservice.service2;

import android.text.TextUtils;

import com.lanvenex.utils.log.AppLog;
import com.tencent.httpdns.utils.HttpDnsUtil;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class HTTPDNSPipeline extends AbsDNSPipeline {

    private static final String TAG = "HTTPDNSPipeline";
    private static final String DES_ECB_PKCS_5_PADDING = "DES/ECB/PKCS5Padding";
    public static final String UTF_8 = "utf-8";

    private final String mId;
    private final String mEncryptKey;
    private final String mAlgorithm;

    private static final String DES = "DES";
    private static final String DEFAULT_ALGORITHM = "des"; // 默认des算法

    public HTTPDNSPipeline(String bgpIp, String id, String encryptKey) {
        super("http://", bgpIp);
        mAlgorithm = DEFAULT_ALGORITHM;
        mId = id;
        mEncryptKey = encryptKey;
    }

    @Override
    public String decryptResponse(String input) {
        if (TextUtils.isEmpty(input)) {
            return null;
        }
        try {
            // A key that DES rejects makes init throw; the catch below turns that into a null
            // result.
            SecretKeySpec paramKey = new SecretKeySpec(mEncryptKey.getBytes(UTF_8), DES);
            Cipher cipher = Cipher.getInstance(DES_ECB_PKCS_5_PADDING);
            cipher.init(Cipher.DECRYPT_MODE, paramKey);
            // Input must be hex text. The decrypted bytes are decoded with the platform default
            // charset, while encryptHost encodes with UTF-8.
            byte[] output = cipher.doFinal(HttpDnsUtil.hexStringToBytes(input));
            if (output == null) {
                return null;
            }
            return new String(output);
        } catch (Exception e) {
            AppLog.errorWithTrace(TAG, "decryptResponse failed, response: " + input, e);
        }
        return null;
    }

    @Override
    public String encryptHost(String host) {
        if (TextUtils.isEmpty(host)) {
            // A null result is concatenated by makeDNSRequestUrl and shows up as the text "null"
            // in dn.
            return null;
        }
        try {
            SecretKeySpec paramKey = new SecretKeySpec(mEncryptKey.getBytes(UTF_8), DES);
            Cipher cipher = Cipher.getInstance(DES_ECB_PKCS_5_PADDING);
            cipher.init(Cipher.ENCRYPT_MODE, paramKey);
            byte[] output = cipher.doFinal(host.getBytes(UTF_8));
            if (output == null) {
                return null;
            }
            return HttpDnsUtil.bytesToHexString(output);
        } catch (Exception e) {
            AppLog.errorWithTrace(TAG, "encryptHost host failed, host: " + host, e);
        }
        return null;
    }

    @Override
    protected String appendParams() {
        // mAlgorithm is always "des", so id "42" gives "id=42&alg=des".
        return "id=" + mId + "&alg=" + mAlgorithm;
    }
}
