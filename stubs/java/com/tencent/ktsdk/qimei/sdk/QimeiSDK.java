/* Stand-in for the Qimei device-identity SDK (a vendor SDK no registry serves): called members only. */
package com.tencent.ktsdk.qimei.sdk;

import android.content.Context;

import com.tencent.ktsdk.qimei.log.IObservableLog;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * One SDK per app key. The device id is derived, after init, from the app key and the
 * identifiers the host handed in, so the same device gets the same id on every start.
 */
public final class QimeiSDK implements IQimeiSDK {
    private static final Map<String, QimeiSDK> INSTANCES = new HashMap<>();
    private final String appKey;
    private final QimeiStrategy strategy = new QimeiStrategy();
    private final Map<String, String> userIds = new TreeMap<>();
    private IObservableLog logObserver;
    private boolean logAble;
    private Qimei qimei;

    private QimeiSDK(String appKey) {
        this.appKey = appKey == null ? "" : appKey;
    }

    public static synchronized IQimeiSDK getInstance(String appKey) {
        QimeiSDK sdk = INSTANCES.get(appKey);
        if (sdk == null) {
            sdk = new QimeiSDK(appKey);
            INSTANCES.put(appKey, sdk);
        }
        return sdk;
    }

    @Override
    public QimeiStrategy getStrategy() {
        return strategy;
    }

    @Override
    public IQimeiSDK setLogAble(boolean able) {
        logAble = able;
        return this;
    }

    @Override
    public IQimeiSDK setLogObserver(IObservableLog observer) {
        logObserver = observer;
        return this;
    }

    @Override
    public IQimeiSDK addUserId(String key, String value) {
        userIds.put(key, value == null ? "" : value);
        return this;
    }

    @Override
    public IQimeiSDK setChannelID(String channel) {
        return this;
    }

    @Override
    public IQimeiSDK setAppVersion(String version) {
        return this;
    }

    @Override
    public synchronized boolean init(Context context) {
        String source = appKey + "|" + strategy.androidId + "|" + strategy.mac + "|" + strategy.buildModel;
        String hex = sha1(source);
        qimei = new Qimei(hex.substring(0, 16), hex.substring(0, 36));
        if (logAble && logObserver != null) {
            logObserver.onLog("qimei ready: " + qimei.getQimei16());
        }
        return true;
    }

    @Override
    public synchronized Qimei getQimei() {
        return qimei;
    }

    @Override
    public void getQimei(IAsyncQimeiListener listener) {
        Qimei current = getQimei();
        if (listener != null) {
            listener.onQimeiDispatch(current);
        }
    }

    private static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
