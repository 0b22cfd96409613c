/*
 * Groups the report hooks of one ad as a JCE struct on tags 0 to 8: five AdReport structs for
 * separate events, a landing url, a deeplink and two int modes. No tag is required on read, so a
 * sparse message decodes without error. writeTo emits the same tags, skips null reports and
 * strings, and always writes showMode and reportType.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class AdCoreReportInfo extends JceStruct {
    /**
     * There are five separate prototype instances, one for each report tag, and each only tells
     * the stream to decode an AdReport at that tag.
     */
    static AdReport cache_exposureReport;
    static AdReport cache_clickReport;
    static AdReport cache_playReport;
    static AdReport cache_completeReport;
    static AdReport cache_skipReport;
    public AdReport exposureReport = null;
    public AdReport clickReport = null;
    public AdReport playReport = null;
    public String landingUrl = "";
    public String deeplink = "";
    public AdReport completeReport = null;
    public AdReport skipReport = null;
    public int showMode = 0;
    public int reportType = 0;

    public AdCoreReportInfo() {
    }

    public void readFrom(JceInputStream stream) {
        this.exposureReport = stream.read(cache_exposureReport, 0, false);
        this.clickReport = stream.read(cache_clickReport, 1, false);
        this.playReport = stream.read(cache_playReport, 2, false);
        this.landingUrl = stream.readString(3, false);
        this.deeplink = stream.readString(4, false);
        this.completeReport = stream.read(cache_completeReport, 5, false);
        this.skipReport = stream.read(cache_skipReport, 6, false);
        // The int fields pass their current values as the absent-tag default, which is 0 on a new
        // object.
        this.showMode = stream.read(this.showMode, 7, false);
        this.reportType = stream.read(this.reportType, 8, false);
    }

    public void writeTo(JceOutputStream stream) {
        if (this.exposureReport != null)
            stream.write(this.exposureReport, 0);
        if (this.clickReport != null)
            stream.write(this.clickReport, 1);
        if (this.playReport != null)
            stream.write(this.playReport, 2);
        if (this.landingUrl != null)
            stream.write(this.landingUrl, 3);
        if (this.deeplink != null)
            stream.write(this.deeplink, 4);
        if (this.completeReport != null)
            stream.write(this.completeReport, 5);
        if (this.skipReport != null)
            stream.write(this.skipReport, 6);
        // The ints are written without a check because a primitive has no null state, so a reader
        // always finds tags 7 and 8.
        stream.write(this.showMode, 7);
        stream.write(this.reportType, 8);
    }

    static {
        cache_exposureReport = new AdReport();
        cache_clickReport = new AdReport();
        cache_playReport = new AdReport();
        cache_completeReport = new AdReport();
        cache_skipReport = new AdReport();
    }
}
