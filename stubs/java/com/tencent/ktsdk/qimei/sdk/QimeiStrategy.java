/* Stand-in for the Qimei device-identity SDK (a vendor SDK no registry serves): called members only. */
package com.tencent.ktsdk.qimei.sdk;

/**
 * Which identifiers the SDK may collect itself, and the ones the host hands in.
 */
public final class QimeiStrategy {
    String mac = "";
    String androidId = "";
    String buildModel = "";
    String reportDomain = "";

    public QimeiStrategy enableOAID(boolean enable) {
        return this;
    }

    public QimeiStrategy enableIMEI(boolean enable) {
        return this;
    }

    public QimeiStrategy enableIMSI(boolean enable) {
        return this;
    }

    public QimeiStrategy enableAndroidId(boolean enable) {
        return this;
    }

    public QimeiStrategy enableMAC(boolean enable) {
        return this;
    }

    public QimeiStrategy enableCid(boolean enable) {
        return this;
    }

    public QimeiStrategy enableProcessInfo(boolean enable) {
        return this;
    }

    public QimeiStrategy enableBuildModel(boolean enable) {
        return this;
    }

    public QimeiStrategy enableAudit(boolean enable) {
        return this;
    }

    public QimeiStrategy setReportDomain(String domain) {
        reportDomain = domain == null ? "" : domain;
        return this;
    }

    public QimeiStrategy setMAC(String value) {
        mac = value == null ? "" : value;
        return this;
    }

    public QimeiStrategy setAndroidId(String value) {
        androidId = value == null ? "" : value;
        return this;
    }

    public QimeiStrategy setBuildModel(String value) {
        buildModel = value == null ? "" : value;
        return this;
    }
}
