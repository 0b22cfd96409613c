/*
 * Wraps a blocking lview fetch made in the constructor, using the params PingReporter builds for
 * the request and parsing the answer through VideoInfo.parse. On any failure info stays null, and
 * every getter returns its empty value: null, 0, or a new empty list for tickers. Several getters
 * return fixed values whatever the answer holds.
 */
package com.tencent.ads.data;

import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.ads.common.dataservice.lives.LivesService;
import com.tencent.ads.service.AdConfig;
import com.tencent.ads.service.PingReporter;
import com.tencent.ads.view.AdRequest;

import java.util.ArrayList;

/**
 * The lview answer for one request, fetched when it is built; an answer that fails leaves no ids,
 * which the loader reports as no ad.
 */
public class AdLviewData {

    private VideoInfo info;

    public AdLviewData(AdRequest request) {
        String url = LivesService.buildUrl(AdConfig.getInstance().getAdServerUrl(),
                PingReporter.buildRequestParams(request, false));
        try {
            // Any exception, network or parse, is logged and leaves info null.
            info = VideoInfo.parse(LivesService.get(url));
        } catch (Exception e) {
            AdCoreLog.w("AdLviewData", "lview failed: " + e);
        }
    }

    public String getAid() {
        return info == null ? null : info.getAid();
    }

    public String getSchedulerId() {
        return null;
    }

    public String getVideoDuration() {
        return info == null ? null : String.valueOf(info.getVideoDuration());
    }

    public int getDurationLimit() {
        return info == null ? 0 : info.getDurationLimit();
    }

    public int getMaxAdCount() {
        return info == null ? 0 : info.getMaxAdCount();
    }

    public String getTpid() {
        return info == null ? null : info.getTpid();
    }

    public ArrayList<AdTickerInfo> getTickerInfos() {
        return new ArrayList<>();
    }

    public String getVid2AidTime() {
        return null;
    }

    public AdItem[] getAdItems() {
        return info == null ? null : info.getAdItems();
    }

    public int getMerged() {
        return 0;
    }

    public String getUrl() {
        return info == null ? null : info.getHlsUrl();
    }

    public String getOid2UrlTime() {
        return null;
    }

    public String getFormat() {
        // Built from an int field, so a parsed answer without a code format yields "0" rather than
        // null.
        return info == null ? null : String.valueOf(info.getCodeFormat());
    }

    public String getBitRate() {
        return info == null ? null : String.valueOf(info.getCodeRate());
    }
}
