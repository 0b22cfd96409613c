/*
 * Describes an ad's base data as a JCE struct on tags 0 to 4, with adId required and the
 * report-info struct, a string map, a trace id and a type optional. readFrom and writeTo use the
 * same tag numbers. writeTo omits null reference fields but always writes adType.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

public final class AdBaseInfo extends JceStruct {
    static AdCoreReportInfo cache_reportInfo;
    static Map<String, String> cache_extInfo;
    public String adId = "";
    public AdCoreReportInfo reportInfo = null;
    public Map<String, String> extInfo = null;
    public String traceId = "";
    public int adType = 0;

    public AdBaseInfo() {
    }

    public void readFrom(JceInputStream stream) {
        this.adId = stream.readString(0, true);
        this.reportInfo = stream.read(cache_reportInfo, 1, false);
        this.extInfo = ((Map) stream.read(cache_extInfo, 2, false));
        this.traceId = stream.readString(3, false);
        // The current adType is the default returned when tag 4 is absent, so a new object keeps
        // 0.
        this.adType = stream.read(this.adType, 4, false);
    }

    public void writeTo(JceOutputStream stream) {
        stream.write(this.adId, 0);
        if (this.reportInfo != null)
            stream.write(this.reportInfo, 1);
        if (this.extInfo != null)
            stream.write(this.extInfo, 2);
        if (this.traceId != null)
            stream.write(this.traceId, 3);
        stream.write(this.adType, 4);
    }

    static {
        cache_reportInfo = new AdCoreReportInfo();
        cache_extInfo = new HashMap();
        // This single entry only gives the stream the key and value types for decoding the map at
        // tag 2.
        cache_extInfo.put("", "");
    }
}
