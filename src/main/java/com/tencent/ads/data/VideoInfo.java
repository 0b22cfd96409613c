/*
 * Parses one lview XML answer in a single pull-parser pass. The videoinfo element creates the
 * object and sets its top-level attributes, each later item becomes an AdItem, and each later
 * anchor becomes an AnchorRuleItem; both lists are stored as arrays at the end. Only those
 * attributes are read, so the other fields keep their initial values unless setHlsUrl is called:
 * showAds stays true and the numeric limits stay 0. Parse errors propagate as exceptions, which
 * LivesService maps to an error response.
 */
package com.tencent.ads.data;

import android.text.TextUtils;
import android.util.Xml;

import androidx.annotation.IntDef;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * The ad server's answer for one video, read from the lview XML:
 * {@code <videoinfo vid aid oid tpid duration sessionid error msg><item oid type vid duration url
 * size link exposure click skip/><anchor time/></videoinfo>}; an anchor gives a midroll point, in
 * seconds into the video.
 */
public class VideoInfo {

    /** How a midroll is triggered: 0 by the server's anchor, 1 by the player's break. */
    @IntDef({0, 1})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TriggerAdType {
    }

    private String vid;
    private String aid;
    private String oid;
    private String tpid;
    private String sessionId;
    private int videoDuration;
    private int errorCode;
    private String errorMessage;
    private AdItem[] adItems;
    private String hlsUrl;
    private String m3u8;
    private int durationLimit;
    private int maxAdCount;
    private int loginFreeAdLimit;
    private int bannerType;
    private int adSpaceType;
    private int triggerAdType;
    private int cacheRequestFlag;
    private int codeFormat;
    private int codeRate;
    private boolean offline;
    private boolean fromOfflineCache;
    private boolean showAds = true;
    private AnchorRuleItem[] anchorRules;
    private NewAnchorBindingItem[] anchorBindings;
    private org.json.JSONObject extraJson;

    public static VideoInfo parse(String xml) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        // Null until videoinfo is seen; the info != null checks skip any item or anchor that comes
        // before it.
        VideoInfo info = null;
        List<AdItem> items = new ArrayList<>();
        List<AnchorRuleItem> anchors = new ArrayList<>();
        // Elements are scanned flat whatever their nesting, so any item after videoinfo counts. A
        // second videoinfo replaces the object, but the item and anchor lists keep filling and all
        // end up in it.
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            // Text, end tags and other events carry nothing this format uses.
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            if ("videoinfo".equals(parser.getName())) {
                info = new VideoInfo();
                info.vid = parser.getAttributeValue(null, "vid");
                info.aid = parser.getAttributeValue(null, "aid");
                info.oid = parser.getAttributeValue(null, "oid");
                info.tpid = parser.getAttributeValue(null, "tpid");
                info.sessionId = parser.getAttributeValue(null, "sessionid");
                info.videoDuration = intAttr(parser, "duration");
                // Example: error="3" gives errorCode 3, which LivesService reports as a failure; a
                // missing error attribute reads as 0, meaning success.
                info.errorCode = intAttr(parser, "error");
                info.errorMessage = parser.getAttributeValue(null, "msg");
            } else if ("item".equals(parser.getName()) && info != null) {
                items.add(parseItem(parser));
            } else if ("anchor".equals(parser.getName()) && info != null) {
                anchors.add(new AnchorRuleItem(intAttr(parser, "time")));
            }
        }
        // Without a videoinfo element the parse fails rather than returning an empty info.
        if (info == null) {
            throw new XmlPullParserException("no videoinfo element");
        }
        // After a successful parse both arrays are non-null, and empty when the answer had no
        // items or anchors.
        info.adItems = items.toArray(new AdItem[0]);
        info.anchorRules = anchors.toArray(new AnchorRuleItem[0]);
        return info;
    }

    private static AdItem parseItem(XmlPullParser parser) {
        AdItem item = new AdItem();
        // oid is required: a missing or non-numeric value makes Long.parseLong throw
        // NumberFormatException, failing the whole parse.
        item.setOid(Long.parseLong(parser.getAttributeValue(null, "oid")));
        item.setAdType(parser.getAttributeValue(null, "type"));
        item.setVideoId(parser.getAttributeValue(null, "vid"));
        // The attribute is multiplied by 1000 before being stored; e.g. duration="15" gives 15000.
        item.setDurationSec(intAttr(parser, "duration") * 1000);
        // size goes through intAttr, so a value above Integer.MAX_VALUE fails with
        // NumberFormatException.
        item.setFileSize(intAttr(parser, "size"));
        String url = parser.getAttributeValue(null, "url");
        // Only a non-empty url makes a one-element list; otherwise the item's URL list is left
        // untouched.
        if (!TextUtils.isEmpty(url)) {
            ArrayList<String> urls = new ArrayList<>();
            urls.add(url);
            item.setUrlList(urls);
        }
        item.setLandingUrl(parser.getAttributeValue(null, "link"));
        String exposure = parser.getAttributeValue(null, "exposure");
        if (!TextUtils.isEmpty(exposure)) {
            item.setMainReport(new ReportItem(exposure, 0));
        }
        String click = parser.getAttributeValue(null, "click");
        if (!TextUtils.isEmpty(click)) {
            item.setClickReports(new ReportClickItem[]{new ReportClickItem(click, 1, 1)});
        }
        String skip = parser.getAttributeValue(null, "skip");
        // skip="5" marks the item skippable with offset 5. An absent or empty skip leaves both
        // settings untouched, and a non-numeric one fails the parse.
        if (!TextUtils.isEmpty(skip)) {
            item.setSkippable(true);
            item.setSkipOffset(Integer.parseInt(skip));
        }
        // Only the exact string "1" sets trueview; absence or any other value sets false.
        item.setTrueview("1".equals(parser.getAttributeValue(null, "trueview")));
        return item;
    }

    private static int intAttr(XmlPullParser parser, String name) {
        String value = parser.getAttributeValue(null, name);
        // Absent or empty attributes read as 0; anything non-numeric throws NumberFormatException
        // out of parse.
        return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value);
    }

    public String getVid() {
        return vid;
    }

    public String getAid() {
        return aid;
    }

    public String getOid() {
        return oid;
    }

    public String getTpid() {
        return tpid;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public AdItem[] getAdItems() {
        return adItems;
    }

    public String getHlsUrl() {
        return hlsUrl;
    }

    public void setHlsUrl(String hlsUrl) {
        this.hlsUrl = hlsUrl;
    }

    public String getM3u8() {
        return m3u8;
    }

    public int getDurationLimit() {
        return durationLimit;
    }

    public int getMaxAdCount() {
        return maxAdCount;
    }

    public int getLoginFreeAdLimit() {
        return loginFreeAdLimit;
    }

    public int getBannerType() {
        return bannerType;
    }

    public int getAdSpaceType() {
        return adSpaceType;
    }

    public int getTriggerAdType() {
        return triggerAdType;
    }

    public int getCacheRequestFlag() {
        return cacheRequestFlag;
    }

    public int getCodeFormat() {
        return codeFormat;
    }

    public int getCodeRate() {
        return codeRate;
    }

    public boolean isOffline() {
        return offline;
    }

    public boolean isFromOfflineCache() {
        return fromOfflineCache;
    }

    public boolean isShowAds() {
        return showAds;
    }

    public AnchorRuleItem[] getAnchorRules() {
        return anchorRules;
    }

    /** Extra data the server sends with the answer (such as the ad video's play info), or null. */
    public org.json.JSONObject getExtraJson() {
        return extraJson;
    }

    public NewAnchorBindingItem[] getAnchorBindings() {
        return anchorBindings;
    }
}
