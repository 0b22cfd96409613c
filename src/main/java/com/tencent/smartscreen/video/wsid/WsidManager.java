/*
 * Hands out wsid strings from a local cache filled by batch server requests, and falls back to a
 * random UUID when the server gives none. obtainWsid takes the head of the cache under lock. When
 * the cache was empty, or two or fewer remain, requestWsid starts a fetch. That fetch gives its
 * first id to the waiting caller, if there is one, and adds the rest to the cache. The requesting
 * flag allows only one fetch at a time.
 */
package com.tencent.smartscreen.video.wsid;

import android.text.TextUtils;

import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.smartscreen.video.model.ModelCallback;
import com.tencent.smartscreen.video.model.ModelHelper;

import java.util.ArrayList;
import java.util.UUID;

public class WsidManager {
    private static final String TAG = "WSIDManager";
    /**
     * volatile, so a reset written inside the model callback is seen by whichever thread calls
     * obtainWsid next.
     */
    private volatile boolean requesting;

    private final Object lock = new Object();
    private final ArrayList<String> cachedWsids = new ArrayList<>();

    private WsidManager() {
    }

    private static final class SingletonHolder {
        private static final WsidManager instance = new WsidManager();
    }

    public static WsidManager getInstance() {
        return SingletonHolder.instance;
    }

    private void requestWsid(WsidCallback callback) {
        // While a fetch is in flight, another request is dropped together with its callback, so
        // that caller gets neither onWsidReady nor onError.
        if (requesting) return;

        requesting = true;

        ModelHelper.<WsidListModel>request(WsidListModel.class, new ModelCallback<WsidListModel>() {
            @Override
            public void onSuccess(WsidListModel data) {
                ArrayList<String> wsids = data.wsids;
                if (wsids == null || wsids.size() <= 0) {
                    KTLog.e(TAG, "request wsid success, but list is empty");
                    requesting = false;
                    generateUuid(callback);
                    return;
                }

                // The first id is reserved for the waiting caller, so a batch of 10 returns 1 and
                // caches 9; during a background refill the callback is null and that first id goes
                // unused.
                String currWsid = data.wsids.remove(0);
                synchronized (lock) {
                    cachedWsids.addAll(data.wsids);
                }

                requesting = false;

                if (callback != null) {
                    callback.onWsidReady(currWsid);
                }
            }

            @Override
            public void onFailure() {
                requesting = false;
                generateUuid(callback);
            }
        });

    }

    /**
     * Fallback when the server yields nothing; with a null callback, no UUID is generated at all.
     */
    private void generateUuid(WsidCallback callback) {
        if (callback == null) {
            KTLog.e(TAG, "tryToGenerateUUID fail, callback is empty");
            return;
        }

        UUID uuid = UUID.randomUUID();
        String tmpUuid = uuid.toString();
        if (!TextUtils.isEmpty(tmpUuid)) {
            callback.onWsidReady(tmpUuid);
        } else {
            callback.onError();
        }
    }

    // Hands out a cached wsid and refills the cache from the server when it runs low
    public void obtainWsid(WsidCallback callback) {
        String wsid = null;
        int cachedNum = 0;
        synchronized (lock) {
            if (cachedWsids.size() > 0) {
                wsid = cachedWsids.remove(0);
                cachedNum = cachedWsids.size();
            }
        }

        if (!TextUtils.isEmpty(wsid)) {
            callback.onWsidReady(wsid);
        }

        // With 3 cached, taking one leaves 2, which triggers a background fetch; the caller
        // already served is replaced by null so it is not called twice.
        if (TextUtils.isEmpty(wsid) || cachedNum <= 2) {
            if (!TextUtils.isEmpty(wsid)) callback = null; // current caller has got wsid
            requestWsid(callback);
        }
    }

}
