// Stand-in for the DSDK bundle manager (outside code): no JS bundle is downloaded here, so no module has a version.
package com.tencent.ams.dsdk.core;

public class DKBundleManager {

    public static String getModuleVersion(String moduleId) {
        return "";
    }
}
