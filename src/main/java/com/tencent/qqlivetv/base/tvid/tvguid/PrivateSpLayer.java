/*
 * Keeps a GuidInfo as separate box values behind TvGuidUtils getters and setters: guid, secret,
 * generate time, pr, channel and pt. readString joins them into one formatted string so the shared
 * parse path applies. It also flags the record when the last saved pt differs from the current
 * product code. Both save paths end by writing the current product code as pt, so the next read no
 * longer sets the flag.
 */
package com.tencent.qqlivetv.base.tvid.tvguid;

import android.text.TextUtils;

import com.tencent.qqlivetv.base.tvid.utils.TvLog;

public class PrivateSpLayer extends PrivateLayer {
    @Override
    protected String readString() {
        // The fields are read one by one, then formatGuidInfo turns them into the same string form
        // the other private layers write.
        String guid = TvGuidUtils.getBoxGuid();
        String secret = TvGuidUtils.getBoxGuidSecret();
        String generateTime = TvGuidUtils.getBoxGuidGenerateTime();
        GuidInfo info = new GuidInfo();
        info.guid = guid;
        info.secret = secret;
        info.generateTime = generateTime;
        info.pr = TvGuidUtils.getBoxPr();
        info.channel = TvGuidUtils.getBoxChannel();
        // Flag a valid guid that was last saved under a different product code
        if (TvGuidUtils.isGuidInfoValid(info)) {
            String lastPt = TvGuidUtils.getBoxPt();
            // Example: a stored pt of "A" with a current product code of "B" gives flag "true",
            // while an invalid guid skips this check.
            if (TvGuidUtils.getProductCode().equalsIgnoreCase(lastPt) == false) {
                TvLog.info(getLayerName(), "### valid guid change pt, lastPt:" + lastPt + ", currentPt:" + TvGuidUtils.getProductCode());
                info.flag = "true";
            }
        }
        String value = TvGuidUtils.formatGuidInfo(info, this);
        TvLog.debug(getLayerName(), "### getStringFromGuidCacheLayer:" + value);
        return value;
    }

    /**
     * A field is filled only when it is stored empty and present in info, so a stored generate
     * time, pr or channel is never replaced. pt is always rewritten.
     */
    @Override
    protected void saveSame(GuidInfo info) {
        if (TextUtils.isEmpty(TvGuidUtils.getBoxGuidGenerateTime()) && TextUtils.isEmpty(info.generateTime) == false) {
            TvGuidUtils.setBoxGuidGenerateTime(info.generateTime);
            TvLog.info(getLayerName(), "### saveToLayer same guid add guidGeneraTime:" + info.generateTime);
        }
        if (TextUtils.isEmpty(TvGuidUtils.getBoxPr()) && TextUtils.isEmpty(info.pr) == false) {
            TvGuidUtils.setBoxPr(info.pr);
            TvLog.info(getLayerName(), "### saveToLayer same guid add guidPr:" + info.pr);
        }
        if (TextUtils.isEmpty(TvGuidUtils.getBoxChannel()) && TextUtils.isEmpty(info.channel) == false) {
            TvGuidUtils.setBoxChannel(info.channel);
            TvLog.info(getLayerName(), "### saveToLayer same guid add guidChannelId:" + info.channel);
        }
        TvGuidUtils.setBoxPt(TvGuidUtils.getProductCode());
        TvLog.info(getLayerName(), "### saveToLayer same guid return.");
    }

    /**
     * Empty fields in info are skipped, so their earlier stored values stay. For example, a record
     * with guid and secret but no channel keeps the old channel.
     */
    @Override
    protected void saveNew(GuidInfo info) {
        if (TextUtils.isEmpty(info.guid) == false) {
            TvGuidUtils.setBoxGuid(info.guid);
        }
        if (TextUtils.isEmpty(info.secret) == false) {
            TvGuidUtils.setBoxGuidSecret(info.secret);
        }
        if (TextUtils.isEmpty(info.generateTime) == false) {
            TvGuidUtils.setBoxGuidGenerateTime(info.generateTime);
        }
        if (TextUtils.isEmpty(info.pr) == false) {
            TvGuidUtils.setBoxPr(info.pr);
        }
        if (TextUtils.isEmpty(info.channel) == false) {
            TvGuidUtils.setBoxChannel(info.channel);
        }
        TvGuidUtils.setBoxPt(TvGuidUtils.getProductCode());
        TvLog.info(getLayerName(), "### saveToLayer ok.");
    }

    @Override
    public String getLayerName() {
        return "TvGuidCacheLayerPrivateSP";
    }
}
