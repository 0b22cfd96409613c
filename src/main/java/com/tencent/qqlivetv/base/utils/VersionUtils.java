/*
 * Splits a dotted version name into a main version and a build number.
 */
package com.tencent.qqlivetv.base.utils;

public class VersionUtils {

    /**
     * 划分三段式和四段式版本号的主版本号跟build号
     */
    public static String[] splitVersion(String versionName) {
        // A null name throws here. A five-part name such as 1.2.3.4.5 keeps 1.2.3 with build 4 and
        // drops the rest.
        String[] val = versionName.split("\\.");

        String mainVer;
        String buildVer;

        // 四段式版本号：前三段为主版本号，第四段为build号
        if (val.length > 3) {
            mainVer = val[0] + "." + val[1] + "." + val[2];
            buildVer = val[3];
        } else {
            mainVer = versionName;
            buildVer = "0";
        }

        return new String[]{
                mainVer, buildVer,
        };
    }
}
