/*
 * Base for layers that store a GuidInfo, parsing through TvGuidUtils.parseGuidInfo with this layer
 * passed in. PrivateSpLayer overrides the empty saveSame, while the media store, sdcard and
 * setting layers keep it.
 */
package com.tencent.qqlivetv.base.tvid.tvguid;

import android.text.TextUtils;

import com.tencent.qqlivetv.base.tvid.utils.TvLog;

public abstract class PrivateLayer extends CacheLayer<GuidInfo> {
    /**
     * Uses the same match rule as CommonLayer: the stored guid and secret are non-empty, are not
     * the zero string, and equal info's, ignoring case.
     */
    @Override
    protected GuidInfo parseGuid(String eGuid, CacheLayer<GuidInfo> layer) {
        return TvGuidUtils.parseGuidInfo(eGuid, layer);
    }

    @Override
    protected boolean isSameGuid(GuidInfo info) {
        GuidInfo cacheInfo = load();
        boolean isSameGuid = false;
        if (cacheInfo != null
                && TextUtils.isEmpty(cacheInfo.guid) == false && "00000000000000000000000000000000".equalsIgnoreCase(cacheInfo.guid) == false
                && cacheInfo.guid.equalsIgnoreCase(info.guid)
                && TextUtils.isEmpty(cacheInfo.secret) == false && "00000000000000000000000000000000".equalsIgnoreCase(cacheInfo.secret) == false
                && cacheInfo.secret.equalsIgnoreCase(info.secret)) {
            isSameGuid = true;
            TvLog.debug(getLayerName(), "### isCacheLayerStoreSameGuid:" + cacheInfo);
        }
        return isSameGuid;
    }

    @Override
    protected void saveSame(GuidInfo info) {

    }
}
