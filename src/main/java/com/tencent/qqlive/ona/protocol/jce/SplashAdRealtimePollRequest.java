/*
 * Builds the request a client sends when polling for a real-time splash ad: request, SDK and
 * platform info structs, a date key string, two order-property lists, a play round count and a
 * timestamp on tags 0 through 7. Construct it with the full constructor or by setting public
 * fields, then call writeTo; readFrom rebuilds the same fields from a stream using the shared
 * static prototypes.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class SplashAdRealtimePollRequest extends JceStruct {
    static AdRequestInfo cache_adRequestInfo = new AdRequestInfo();
    static AdSdkRequestInfo cache_sdkRequestInfo = new AdSdkRequestInfo();
    static AdVideoPlatformInfo cache_platformInfo = new AdVideoPlatformInfo();
    /**
     * Single-element lists so the decoder has a SplashAdPreloadAdProperty template for tags 4 and
     * 5; orderSet and longTermOrderSet share the element type but keep separate templates.
     */
    static ArrayList<SplashAdPreloadAdProperty> cache_orderSet = new ArrayList<>();
    static ArrayList<SplashAdPreloadAdProperty> cache_longTermOrderSet;
    public AdRequestInfo adRequestInfo = null;
    public AdSdkRequestInfo sdkRequestInfo = null;
    public AdVideoPlatformInfo platformInfo = null;
    /**
     * Defaults to an empty string rather than null, so a default-built request still writes tag 3;
     * setting it to null drops the tag.
     */
    public String dateKey = "";
    public ArrayList<SplashAdPreloadAdProperty> orderSet = null;
    public ArrayList<SplashAdPreloadAdProperty> longTermOrderSet = null;
    public int playround = 0;
    public long timestamp = 0;

    static {
        cache_orderSet.add(new SplashAdPreloadAdProperty());
        cache_longTermOrderSet = new ArrayList<>();
        cache_longTermOrderSet.add(new SplashAdPreloadAdProperty());
    }

    public SplashAdRealtimePollRequest() {
    }

    public SplashAdRealtimePollRequest(AdRequestInfo adRequestInfo, AdSdkRequestInfo sdkRequestInfo, AdVideoPlatformInfo platformInfo, String dateKey, ArrayList<SplashAdPreloadAdProperty> orderSet, ArrayList<SplashAdPreloadAdProperty> longTermOrderSet, int playround, long timestamp) {
        this.adRequestInfo = adRequestInfo;
        this.sdkRequestInfo = sdkRequestInfo;
        this.platformInfo = platformInfo;
        this.dateKey = dateKey;
        this.orderSet = orderSet;
        this.longTermOrderSet = longTermOrderSet;
        this.playround = playround;
        this.timestamp = timestamp;
    }

    public final void writeTo(JceOutputStream jceOutputStream) {
        if (this.adRequestInfo != null) {
            jceOutputStream.write(this.adRequestInfo, 0);
        }
        if (this.sdkRequestInfo != null) {
            jceOutputStream.write(this.sdkRequestInfo, 1);
        }
        if (this.platformInfo != null) {
            jceOutputStream.write(this.platformInfo, 2);
        }
        if (this.dateKey != null) {
            jceOutputStream.write(this.dateKey, 3);
        }
        if (this.orderSet != null) {
            jceOutputStream.write(this.orderSet, 4);
        }
        if (this.longTermOrderSet != null) {
            jceOutputStream.write(this.longTermOrderSet, 5);
        }
        // playround and timestamp have no null check and always reach the stream, so zero values
        // are sent explicitly as tags 6 and 7.
        jceOutputStream.write(this.playround, 6);
        jceOutputStream.write(this.timestamp, 7);
    }

    public final void readFrom(JceInputStream jceInputStream) {
        this.adRequestInfo = jceInputStream.read(cache_adRequestInfo, 0, false);
        this.sdkRequestInfo = jceInputStream.read(cache_sdkRequestInfo, 1, false);
        this.platformInfo = jceInputStream.read(cache_platformInfo, 2, false);
        // readString takes no fallback, so the earlier dateKey value is not kept as a default the
        // way playround and timestamp are below.
        this.dateKey = jceInputStream.readString(3, false);
        this.orderSet = (ArrayList) jceInputStream.read(cache_orderSet, 4, false);
        this.longTermOrderSet = (ArrayList) jceInputStream.read(cache_longTermOrderSet, 5, false);
        this.playround = jceInputStream.read(this.playround, 6, false);
        this.timestamp = jceInputStream.read(this.timestamp, 7, false);
    }
}
