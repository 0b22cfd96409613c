/*
 * Small player helpers: limitLength caps a string at 2048 characters, getVinfoIncVersion builds
 * and caches a numeric version from the app version name, and isProjection checks a projection
 * flag in a video's config map.
 */
package com.tencent.ktsdk.ktplayerkit.mediaplayer;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerVideoInfo;
import com.tencent.ktsdk.ktplayerkit.base.dependence.SdkDependence;
import com.tencent.ktsdk.ktplayerkit.utils.KTPlayerLog;

public final class PlayerUtils {

    /**
     * -1 means not yet computed. Only values above zero count as cached, so a fallback versionCode
     * of zero or less is recomputed on every call.
     */
    private static int incVersion = -1;

    public static String limitLength(final String src) {

        // Null and strings of up to 2048 characters come back unchanged; longer strings are cut to
        // their first 2048.
        if (null != src && src.length() > 2048) {
            return src.substring(0, 2048);
        }
        return src;
    }

    @SuppressLint("DefaultLocale")
    public static int getVinfoIncVersion() {

        if (incVersion > 0) {
            KTPlayerLog.i("KTPlayer-MP[PlayerUtils]", "### getGetVinfoIncVer static sIncVersion:" + incVersion);
        } else {
            String intVerName = SdkDependence.config().versionName();

            try {
                String vinfoIncVer = "";
                String[] sp = null;
                if (intVerName != null) {
                    sp = intVerName.split("\\.");
                }
                // Needs at least four dot-separated parts, and any extra parts are ignored. For
                // example, "5.2.0.1005" gives 5, 2, 0 and 1005 % 100 = 5, which formats to
                // "52005", so 52005 is returned.
                if (sp != null && sp.length >= 4) {
                    int a = Integer.parseInt(sp[0]) % 10;
                    int b = Integer.parseInt(sp[1]) % 10;
                    int c = Integer.parseInt(sp[2]) % 10;
                    int d = Integer.parseInt(sp[3]) % 100;
                    vinfoIncVer = String.format("%d%d%d%02d", a, b, c, d);
                    vinfoIncVer = vinfoIncVer.trim();
                }

                if (!TextUtils.isEmpty(vinfoIncVer)) {
                    incVersion = Integer.parseInt(vinfoIncVer);
                } else {
                    incVersion = SdkDependence.config().versionCode();
                }
            } catch (Exception e) {
                KTPlayerLog.i("KTPlayer-MP[PlayerUtils]", "### getGetVinfoIncVer parseInt err:" + e.toString());
                // A part that is not numeric lands here, and versionCode is used, as it is for a
                // name with fewer than four parts.
                incVersion = SdkDependence.config().versionCode();
            }

            KTPlayerLog.i("KTPlayer-MP[PlayerUtils]", "### getGetVinfoIncVer incver:" + incVersion);
        }

        return incVersion;
    }

    public static boolean isProjection(KTPlayerVideoInfo videoInfo) {
        // True only when the config map holds "1" under vinfo_key_toushe, in any letter case; a
        // null video info or null map gives false.
        boolean isEnableHevcTouShe = videoInfo != null
                && videoInfo.getConfigMap() != null
                && "1".equalsIgnoreCase(videoInfo.getConfigMap().get("vinfo_key_toushe"));
        KTPlayerLog.i("KTPlayer-MP[PlayerUtils]", "### isProjection: " + isEnableHevcTouShe);
        return isEnableHevcTouShe;
    }
}
