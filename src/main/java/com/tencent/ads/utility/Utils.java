package com.tencent.ads.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.ads.data.AdConstants;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.view.AdRequest;

import java.util.Collection;
import java.util.Map;

/**
 * The video-ad SDK's small helpers.
 */
public final class Utils {

    private Utils() {
    }

    public static void initParams(Context context) {
        AdCoreUtils.initParams(context);
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNumeric(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static String nonNullString(String value) {
        return value == null ? "" : value;
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /** Whether any item carries linkage (app) info. */
    public static boolean isLinkageInfoInAditems(AdItem[] items) {
        if (items != null) {
            for (AdItem item : items) {
                if (item != null && item.getLinkage() != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A query parameter of a link, or null. */
    public static String getValueFromLink(String link, String key) {
        return TextUtils.isEmpty(link) ? null : Uri.parse(link).getQueryParameter(key);
    }

    public static Bitmap fromFileToBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static boolean isHttpUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /** A request from a phone casting to this screen carries a non-empty, non-"0" phoneCast. */
    public static boolean isPhoneCast(AdRequest request) {
        String cast = request == null ? null : request.getPhoneCast();
        return !TextUtils.isEmpty(cast) && !"0".equals(cast);
    }

    /** The server's name of an ad type (AdView.TYPE_*), or "" for a type it has none for. */
    public static String getAdType(int adType) {
        switch (adType) {
            case 1: return AdConstants.TAG_TL;
            case 2: return AdConstants.TAG_TZ;
            case 3: return AdConstants.TAG_TH;
            case 4: return AdConstants.TAG_TZC;
            case 5: return AdConstants.TAG_TI;
            case 6: return AdConstants.TAG_TJ;
            case 8: return AdConstants.TAG_TM;
            case 9: return AdConstants.TAG_TSJ;
            case 10: return AdConstants.TAG_TVL;
            case 11: return AdConstants.TAG_TPB;
            case 12: return AdConstants.TAG_TDF;
            case 13: return AdConstants.TAG_TCA;
            default: return "";
        }
    }

    /**
     * The ad type named by the server (a ticker key has an extra leading "L", e.g. "LTJ"), or 0
     * when the name is unknown.
     */
    public static int getAdType(String name) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        for (int type = 1; type <= 13; type++) {
            String tag = getAdType(type);
            if (!tag.isEmpty() && (tag.equals(name) || ("L" + tag).equals(name))) {
                return type;
            }
        }
        return 0;
    }

    /**
     * The ad_type value of a request; offline and phone-cast requests go with their own
     * parameters, so the name is the type's own.
     */
    public static String getAdType(int adType, boolean offline, boolean phoneCast) {
        return getAdType(adType);
    }

    /** The host's user data for a request; the SDK adds none of its own. */
    public static String getUserData(String requestId) {
        return AdCoreUtils.getUserData(requestId);
    }

    public static String getUserData() {
        return getUserData(null);
    }
}
