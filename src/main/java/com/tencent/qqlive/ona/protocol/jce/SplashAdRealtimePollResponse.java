/*
 * Holds the server's answer to a real-time splash poll: an error code, SDK response info, a date
 * key, a list of SplashAdUID entries, a selected index, report flags, optional report info and a
 * string-to-string experiment map on tags 0 through 8. writeTo emits fields in ascending tag order
 * and readFrom reads them back in the same order. The static cache_ objects give the decoder types
 * for structs, list items and map entries.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.qqlive.modules.jce.AdCoreReportInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class SplashAdRealtimePollResponse extends JceStruct {
    static AdSdkResponseInfo cache_sdkResponseInfo = new AdSdkResponseInfo();
    static ArrayList<SplashAdUID> cache_uoidSet = new ArrayList<>();
    static AdCoreReportInfo cache_updateReportInfo;
    /**
     * Template map with a single String-to-String entry, which gives the decoder the key and value
     * types for tag 8.
     */
    static Map<String, String> cache_adExperiment;
    public Map<String, String> adExperiment = null;
    public int errCode = 0;
    public AdSdkResponseInfo sdkResponseInfo = null;
    public String dateKey = "";
    public ArrayList<SplashAdUID> uoidSet = null;
    /**
     * selectedIndex, isEmptyReport and needUpdateReportInfo are primitives, so they are always
     * serialized; a default instance still emits 0, false and 0 on tags 4, 5 and 6.
     */
    public int selectedIndex = 0;
    public boolean isEmptyReport = false;
    public int needUpdateReportInfo = 0;
    public AdCoreReportInfo updateReportInfo = null;

    static {
        cache_uoidSet.add(new SplashAdUID());
        cache_updateReportInfo = new AdCoreReportInfo();
        cache_adExperiment = new HashMap<>();
        cache_adExperiment.put("", "");
    }

    public SplashAdRealtimePollResponse() {
    }

    public SplashAdRealtimePollResponse(int errCode, AdSdkResponseInfo sdkResponseInfo, String dateKey, ArrayList<SplashAdUID> uoidSet, int selectedIndex, boolean isEmptyReport, int needUpdateReportInfo, AdCoreReportInfo updateReportInfo, Map<String, String> adExperiment) {
        this.errCode = errCode;
        this.sdkResponseInfo = sdkResponseInfo;
        this.dateKey = dateKey;
        this.uoidSet = uoidSet;
        this.selectedIndex = selectedIndex;
        this.isEmptyReport = isEmptyReport;
        this.needUpdateReportInfo = needUpdateReportInfo;
        this.updateReportInfo = updateReportInfo;
        this.adExperiment = adExperiment;
    }

    public final void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.errCode, 0);
        if (this.sdkResponseInfo != null) {
            jceOutputStream.write(this.sdkResponseInfo, 1);
        }
        if (this.dateKey != null) {
            jceOutputStream.write(this.dateKey, 2);
        }
        if (this.uoidSet != null) {
            jceOutputStream.write(this.uoidSet, 3);
        }
        jceOutputStream.write(this.selectedIndex, 4);
        jceOutputStream.write(this.isEmptyReport, 5);
        jceOutputStream.write(this.needUpdateReportInfo, 6);
        // Written after the primitives at tags 4 to 6 to keep tag order ascending; skipped
        // entirely when null.
        if (this.updateReportInfo != null) {
            jceOutputStream.write(this.updateReportInfo, 7);
        }
        if (this.adExperiment != null) {
            jceOutputStream.write(this.adExperiment, 8);
        }
    }

    public final void readFrom(JceInputStream jceInputStream) {
        this.errCode = jceInputStream.read(this.errCode, 0, false);
        this.sdkResponseInfo = jceInputStream.read(cache_sdkResponseInfo, 1, false);
        this.dateKey = jceInputStream.readString(2, false);
        this.uoidSet = (ArrayList) jceInputStream.read(cache_uoidSet, 3, false);
        this.selectedIndex = jceInputStream.read(this.selectedIndex, 4, false);
        // Each primitive read passes the field's own value as fallback, so an absent optional tag
        // leaves the prior value in place.
        this.isEmptyReport = jceInputStream.read(this.isEmptyReport, 5, false);
        this.needUpdateReportInfo = jceInputStream.read(this.needUpdateReportInfo, 6, false);
        this.updateReportInfo = jceInputStream.read(cache_updateReportInfo, 7, false);
        this.adExperiment = (Map) jceInputStream.read(cache_adExperiment, 8, false);
    }
}
