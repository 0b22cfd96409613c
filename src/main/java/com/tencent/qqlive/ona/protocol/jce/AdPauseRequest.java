/*
 * Bundles the inputs of a pause-ad request, five nested structs and a VIP state integer, into one
 * JCE struct with tags 0 to 5. writeTo emits the integer every time and each nested struct only
 * when it is non-null. readFrom decodes all six tags as optional and uses the class's static
 * prototypes to choose each nested type. A caller can therefore fill in only the parts it has
 * before encoding.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class AdPauseRequest extends JceStruct {
    /**
     * Static prototypes, one per nested struct field, shared across all instances and passed to
     * the stream reads in readFrom.
     */
    static AdVideoInfo cache_adVideoInfo = new AdVideoInfo();
    static int cache_adVipState = 0;
    static AdPageInfo cache_adPageInfo = new AdPageInfo();
    static AdOfflineInfo cache_adOfflineInfo = new AdOfflineInfo();
    static AdVideoPlatformInfo cache_adVideoPlatformInfo = new AdVideoPlatformInfo();
    static AdSdkRequestInfo cache_adSdkRequestInfo = new AdSdkRequestInfo();
    public AdOfflineInfo adOfflineInfo;
    public AdPageInfo adPageInfo;
    public AdSdkRequestInfo adSdkRequestInfo;
    public int adVipState;
    public AdVideoInfo adVideoInfo;
    public AdVideoPlatformInfo adVideoPlatformInfo;

    public AdPauseRequest() {
        this.adVideoInfo = null;
        this.adVipState = 0;
        this.adPageInfo = null;
        this.adOfflineInfo = null;
        this.adVideoPlatformInfo = null;
        this.adSdkRequestInfo = null;
    }

    /**
     * The arguments follow tag order 0 to 5. Any null struct argument is stored as null and later
     * omitted by writeTo.
     */
    public AdPauseRequest(AdVideoInfo adVideoInfo, int adVipState, AdPageInfo adPageInfo, AdOfflineInfo adOfflineInfo, AdVideoPlatformInfo adVideoPlatformInfo, AdSdkRequestInfo adSdkRequestInfo) {
        this.adVideoInfo = null;
        this.adVipState = 0;
        this.adPageInfo = null;
        this.adOfflineInfo = null;
        this.adVideoPlatformInfo = null;
        this.adSdkRequestInfo = null;
        this.adVideoInfo = adVideoInfo;
        this.adVipState = adVipState;
        this.adPageInfo = adPageInfo;
        this.adOfflineInfo = adOfflineInfo;
        this.adVideoPlatformInfo = adVideoPlatformInfo;
        this.adSdkRequestInfo = adSdkRequestInfo;
    }

    public final void writeTo(JceOutputStream jceOutputStream) {
        if (this.adVideoInfo != null) {
            jceOutputStream.write(this.adVideoInfo, 0);
        }
        jceOutputStream.write(this.adVipState, 1);
        if (this.adPageInfo != null) {
            jceOutputStream.write(this.adPageInfo, 2);
        }
        if (this.adOfflineInfo != null) {
            jceOutputStream.write(this.adOfflineInfo, 3);
        }
        if (this.adVideoPlatformInfo != null) {
            jceOutputStream.write(this.adVideoPlatformInfo, 4);
        }
        if (this.adSdkRequestInfo != null) {
            jceOutputStream.write(this.adSdkRequestInfo, 5);
        }
    }

    public final void readFrom(JceInputStream jceInputStream) {
        this.adVideoInfo = jceInputStream.read(cache_adVideoInfo, 0, false);
        // adVipState passes its current value as the fallback for a missing tag 1; after the
        // default constructor that value is 0.
        this.adVipState = jceInputStream.read(this.adVipState, 1, false);
        this.adPageInfo = jceInputStream.read(cache_adPageInfo, 2, false);
        this.adOfflineInfo = jceInputStream.read(cache_adOfflineInfo, 3, false);
        this.adVideoPlatformInfo = jceInputStream.read(cache_adVideoPlatformInfo, 4, false);
        this.adSdkRequestInfo = jceInputStream.read(cache_adSdkRequestInfo, 5, false);
    }
}
