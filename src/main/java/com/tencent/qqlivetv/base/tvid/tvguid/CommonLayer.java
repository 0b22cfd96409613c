/*
 * Shared logic for layers that hold a GuidInfoCommon record. Parsing goes through
 * TvGuidUtils.parseFetchRecord, and a stored record counts as the same when its guid and secret
 * match. saveByMode lets a caller skip, force or compare before writing, while each subclass
 * supplies saveNew.
 */
package com.tencent.qqlivetv.base.tvid.tvguid;

import android.text.TextUtils;

import com.tencent.qqlivetv.base.tvid.utils.TvLog;

public abstract class CommonLayer extends CacheLayer<GuidInfoCommon> {
    int saveMode = 0;

    @Override
    protected GuidInfoCommon parseGuid(String eGuid, CacheLayer<GuidInfoCommon> layerName) {
        return TvGuidUtils.parseFetchRecord(eGuid);
    }

    /**
     * Reloads the stored record, which matches only when its guid and secret are non-empty, differ
     * from the fixed zero string and equal info's, ignoring case. load takes the lock that store
     * already holds, which Java allows.
     */
    @Override
    protected boolean isSameGuid(GuidInfoCommon info) {
        GuidInfoCommon cacheInfo = load();
        boolean isSameGuid = false;
        if (cacheInfo != null
                && TextUtils.isEmpty(cacheInfo.guid) == false && "00000000000000000000000000000000".equalsIgnoreCase(cacheInfo.guid) == false
                && cacheInfo.guid.equalsIgnoreCase(info.guid)
                && TextUtils.isEmpty(cacheInfo.secret) == false && "00000000000000000000000000000000".equalsIgnoreCase(cacheInfo.secret) == false
                && cacheInfo.secret.equalsIgnoreCase(info.secret)) {
            isSameGuid = true;
            TvLog.debug(getLayerName(), "### isCacheLayerStoreSameGuid:" + cacheInfo.guid);
        }
        return isSameGuid;
    }

    /**
     * A matching record is left as stored, so its state and timestamp are not rewritten.
     */
    @Override
    protected void saveSame(GuidInfoCommon info) {

    }

    // Mode 1 writes only when no valid guid is cached, mode 2 always overwrites, any other mode stores normally
    public void saveByMode(int saveMode, GuidInfoCommon guidInfo) {
        this.saveMode = saveMode;
        if (1 == this.saveMode) {
            GuidInfoCommon cacheInfo = load();
            // Example: a cached guid that is empty or the zero string leads to saveNew, and any
            // other cached guid is logged and skipped.
            if (cacheInfo != null && TextUtils.isEmpty(cacheInfo.guid) == false && "00000000000000000000000000000000".equalsIgnoreCase(cacheInfo.guid) == false) {
                TvLog.debug(getLayerName(), "### saveToCommonLayer exist guid return.");
            } else {
                saveNew(guidInfo);
            }
        } else if (2 == this.saveMode) {
            saveNew(guidInfo);
        } else {
            store(guidInfo);
        }
    }
}
