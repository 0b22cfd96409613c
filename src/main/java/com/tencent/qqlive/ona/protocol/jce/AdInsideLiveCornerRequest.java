/*
 * Packs a live corner ad request made of live event message info, video info, an int VIP state,
 * page info, platform info and SDK request info, and serializes it with JCE under tags 0 to 5.
 * Only adVipState is written without a null check; each struct member is written only when
 * non-null. readFrom reads every tag as optional, building structs from the static cache
 * templates.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class AdInsideLiveCornerRequest extends JceStruct {
    static LiveEventMsgInfo cache_liveEventMsgInfo = new LiveEventMsgInfo();
    static AdVideoInfo cache_adVideoInfo = new AdVideoInfo();
    static int cache_adVipState = 0;
    static AdPageInfo cache_adPageInfo = new AdPageInfo();
    static AdVideoPlatformInfo cache_adVideoPlatformInfo = new AdVideoPlatformInfo();
    static AdSdkRequestInfo cache_adSdkRequestInfo = new AdSdkRequestInfo();
    /**
     * Fields are declared alphabetically; the parameters, writeTo and readFrom all use tag order 0
     * to 5.
     */
    public AdPageInfo adPageInfo = null;
    public AdSdkRequestInfo adSdkRequestInfo = null;
    public int adVipState = 0;
    public AdVideoInfo adVideoInfo = null;
    public AdVideoPlatformInfo adVideoPlatformInfo = null;
    public LiveEventMsgInfo liveEventMsgInfo = null;

    public AdInsideLiveCornerRequest() {
    }

    /**
     * Stores each argument by reference in the field of the same meaning.
     */
    public AdInsideLiveCornerRequest(LiveEventMsgInfo liveEventMsgInfo, AdVideoInfo adVideoInfo, int adVipState, AdPageInfo adPageInfo, AdVideoPlatformInfo adVideoPlatformInfo, AdSdkRequestInfo adSdkRequestInfo) {
        this.liveEventMsgInfo = liveEventMsgInfo;
        this.adVideoInfo = adVideoInfo;
        this.adVipState = adVipState;
        this.adPageInfo = adPageInfo;
        this.adVideoPlatformInfo = adVideoPlatformInfo;
        this.adSdkRequestInfo = adSdkRequestInfo;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        if (this.liveEventMsgInfo != null) {
            jceOutputStream.write(this.liveEventMsgInfo, 0);
        }
        if (this.adVideoInfo != null) {
            jceOutputStream.write(this.adVideoInfo, 1);
        }
        // The int at tag 2 is written on every call, even when 0, since a primitive cannot be
        // skipped as null.
        jceOutputStream.write(this.adVipState, 2);
        if (this.adPageInfo != null) {
            jceOutputStream.write(this.adPageInfo, 3);
        }
        if (this.adVideoPlatformInfo != null) {
            jceOutputStream.write(this.adVideoPlatformInfo, 4);
        }
        if (this.adSdkRequestInfo != null) {
            jceOutputStream.write(this.adSdkRequestInfo, 5);
        }
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.liveEventMsgInfo = jceInputStream.read(cache_liveEventMsgInfo, 0, false);
        this.adVideoInfo = jceInputStream.read(cache_adVideoInfo, 1, false);
        // Passing the current adVipState as the default keeps its value when tag 2 is missing from
        // the stream.
        this.adVipState = jceInputStream.read(this.adVipState, 2, false);
        this.adPageInfo = jceInputStream.read(cache_adPageInfo, 3, false);
        this.adVideoPlatformInfo = jceInputStream.read(cache_adVideoPlatformInfo, 4, false);
        this.adSdkRequestInfo = jceInputStream.read(cache_adSdkRequestInfo, 5, false);
    }
}
