// Stand-in for the AdCore SDK's base ad item (outside code, not served): the open-app fields an
// ad carries.
package com.tencent.adcore.data;

import java.io.Serializable;

public class AdCoreItem implements Serializable {
    private String openAppScheme;
    private String openAppPackage;
    private boolean openAppEnable;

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
}
