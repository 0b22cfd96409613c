/* Stand-in for the Qimei device-identity SDK (a vendor SDK no registry serves): called members only. */
package com.tencent.ktsdk.qimei.sdk;

public final class Qimei {
    private final String qimei16;
    private final String qimei36;

    Qimei(String qimei16, String qimei36) {
        this.qimei16 = qimei16;
        this.qimei36 = qimei36;
    }

    public String getQimei16() {
        return qimei16;
    }

    public String getQimei36() {
        return qimei36;
    }
}
