// Stand-in for the AdCore SDK's base ad item (outside code, not served): the open-app fields an
// ad carries, and its native (deep) link.
package com.tencent.adcore.data;

import java.io.Serializable;

public class AdCoreItem implements Serializable {
    private String openAppScheme;
    private String openAppPackage;
    private boolean openAppEnable;
    private String openAppName;
    private String nativeUrl;

    public String getOpenAppScheme() {
        return openAppScheme;
    }

    public void setOpenAppScheme(String openAppScheme) {
        this.openAppScheme = openAppScheme;
    }

    public String getOpenAppPackage() {
        return openAppPackage;
    }

    public void setOpenAppPackage(String openAppPackage) {
        this.openAppPackage = openAppPackage;
    }

    public boolean isOpenAppEnable() {
        return openAppEnable;
    }

    public void setOpenAppEnable(boolean openAppEnable) {
        this.openAppEnable = openAppEnable;
    }

    public String getOpenAppName() {
        return openAppName;
    }

    public void setOpenAppName(String openAppName) {
        this.openAppName = openAppName;
    }

    /** An app deep link the ad opens instead of its landing page. */
    public String getNativeUrl() {
        return nativeUrl;
    }

    public void setNativeUrl(String nativeUrl) {
        this.nativeUrl = nativeUrl;
    }
}
