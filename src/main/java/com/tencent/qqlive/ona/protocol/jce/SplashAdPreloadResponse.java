/*
 * Carries a splash-ad preload reply as a JCE struct: an error code, SDK response info, three lists
 * of preload records and a timestamp, each bound to a fixed tag from 0 to 5. writeTo and readFrom
 * mirror each other and must keep the same tag for each field, or peers encoding with the old
 * numbers will decode the wrong fields. The static cache_ objects are shared by all instances as
 * decoding prototypes. Null reference fields are left out of the output, while errCode and
 * timestamp are always written.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class SplashAdPreloadResponse extends JceStruct {
    /**
     * Prototype passed to the stream when decoding tag 1 so it knows which struct type to build;
     * shared by every instance.
     */
    static AdSdkResponseInfo cache_sdkResponseInfo = new AdSdkResponseInfo();
    static ArrayList<SplashAdPreloadIndex> cache_splashAdPreloadIndices = new ArrayList<>();
    static ArrayList<SplashAdOrderInfo> cache_splashAdPreloadOrderInfo;
    static ArrayList<SplashAdPreloadAdProperty> cache_longTermOrders;
    public ArrayList<SplashAdPreloadAdProperty> longTermOrders = null;
    public int errCode = 0;
    public AdSdkResponseInfo sdkResponseInfo = null;
    public ArrayList<SplashAdPreloadIndex> splashAdPreloadIndices = null;
    public ArrayList<SplashAdOrderInfo> splashAdPreloadOrderInfo = null;
    public long timestamp = 0;

    static {
        // Each cache list gets one element because JCE uses a list's first element as the type
        // template when decoding its items.
        SplashAdPreloadIndex splashAdPreloadIndex = new SplashAdPreloadIndex();
        cache_splashAdPreloadIndices.add(splashAdPreloadIndex);
        cache_splashAdPreloadOrderInfo = new ArrayList<>();
        SplashAdOrderInfo splashAdOrderInfo = new SplashAdOrderInfo();
        cache_splashAdPreloadOrderInfo.add(splashAdOrderInfo);
        cache_longTermOrders = new ArrayList<>();
        SplashAdPreloadAdProperty splashAdPreloadAdProperty = new SplashAdPreloadAdProperty();
        cache_longTermOrders.add(splashAdPreloadAdProperty);
    }

    public SplashAdPreloadResponse() {
    }

    public SplashAdPreloadResponse(int errCode, AdSdkResponseInfo sdkResponseInfo, ArrayList<SplashAdPreloadIndex> splashAdPreloadIndices, ArrayList<SplashAdOrderInfo> splashAdPreloadOrderInfo, ArrayList<SplashAdPreloadAdProperty> longTermOrders, long timestamp) {
        this.errCode = errCode;
        this.sdkResponseInfo = sdkResponseInfo;
        this.splashAdPreloadIndices = splashAdPreloadIndices;
        this.splashAdPreloadOrderInfo = splashAdPreloadOrderInfo;
        this.longTermOrders = longTermOrders;
        this.timestamp = timestamp;
    }

    public final void writeTo(JceOutputStream jceOutputStream) {
        // Primitives are written unconditionally, so a reply with only errCode 3 set still emits
        // tag 0 with 3 and tag 5 with 0, while tags 1 to 4 are absent.
        jceOutputStream.write(this.errCode, 0);
        if (this.sdkResponseInfo != null) {
            jceOutputStream.write(this.sdkResponseInfo, 1);
        }
        if (this.splashAdPreloadIndices != null) {
            jceOutputStream.write(this.splashAdPreloadIndices, 2);
        }
        if (this.splashAdPreloadOrderInfo != null) {
            jceOutputStream.write(this.splashAdPreloadOrderInfo, 3);
        }
        if (this.longTermOrders != null) {
            jceOutputStream.write(this.longTermOrders, 4);
        }
        jceOutputStream.write(this.timestamp, 5);
    }

    public final void readFrom(JceInputStream jceInputStream) {
        // Every read is optional; for errCode and timestamp the current value is the fallback, so
        // a missing tag leaves it as it was.
        this.errCode = jceInputStream.read(this.errCode, 0, false);
        this.sdkResponseInfo = jceInputStream.read(cache_sdkResponseInfo, 1, false);
        this.splashAdPreloadIndices = (ArrayList) jceInputStream.read(cache_splashAdPreloadIndices, 2, false);
        this.splashAdPreloadOrderInfo = (ArrayList) jceInputStream.read(cache_splashAdPreloadOrderInfo, 3, false);
        this.longTermOrders = (ArrayList) jceInputStream.read(cache_longTermOrders, 4, false);
        this.timestamp = jceInputStream.read(this.timestamp, 5, false);
    }
}
