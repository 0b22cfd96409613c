/*
 * These are static helpers used across the video-ad SDK, and none keeps state of its own. Several
 * only forward to AdCoreUtils or the core config service. Others check strings, maps and arrays
 * for emptiness, map ad types to and from server tags, unpack zips, walk contexts up to an
 * Activity, and launch or download apps. Shared values come from AdCoreUtils, AdSettingsManager
 * and AppAdConfig.
 */
package com.tencent.ads.utility;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.tencent.adcore.service.AdCoreService;
import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.adcore.utility.WorkThreadManager;
import com.tencent.ads.data.AdConstants;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.data.DownloadItem;
import com.tencent.ads.service.AdDownloader;
import com.tencent.ads.service.AdResponse;
import com.tencent.ads.service.AdSettingsManager;
import com.tencent.ads.view.AdRequest;
import com.tencent.tads.view.CommonAdServiceHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.Collection;
import java.util.List;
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

    public static String toMd5(String text) {
        return AdCoreUtils.toMd5(text);
    }

    public static void deleteFile(File file) {
        // Depth-first: children go before their directory, since a non-empty directory cannot be
        // removed. listFiles gives null for a plain file, which ends the recursion, and failed
        // deletes are ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    public static void reportUrlConnectException(HttpURLConnection connection, IOException e, String url) {
        AdCoreLog.e("Utils", "connect " + url + " failed: " + e);
    }

    public static void unZipFile(String zipPath, File folder) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                File target = new File(folder, entry.getName());
                // Each entry's canonical path must be the folder itself or lie under it. An entry
                // such as ../x resolves outside and aborts the whole unpack with an IOException,
                // and files written so far stay. The appended separator stops a sibling such as
                // folder2 from passing as a prefix of folder.
                String root = folder.getCanonicalPath();
                String path = target.getCanonicalPath();
                if (!path.equals(root) && !path.startsWith(root + File.separator)) {
                    throw new IOException("zip entry outside target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Parent folders are made here for files whose directory entries come later or not
                // at all.
                target.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    // read gives -1 at the entry's end, and the loop also stops on 0.
                    for (int n = zip.read(buffer); n > 0; n = zip.read(buffer)) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNumeric(String text) {
        // Null and empty give false. Only Character.isDigit is tested, so signs and dots fail,
        // while digits of other scripts pass.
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

    public static Bitmap fromFileToBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static boolean isHttpUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /** A request from a phone casting to this screen carries a non-empty, non-"0" phoneCast. */
    public static boolean isPhoneCast(AdRequest request) {
        String cast = request == null ? null : request.getPhoneCast();
        // Example: null, "" and "0" mean no cast; "1" means a cast.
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
            // Walking types 1 to 13 and skipping those whose tag is empty inverts the switch, and
            // the lowest type wins if two tags match. A name equal to TAG_TZ or to "L" plus TAG_TZ
            // gives 2.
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

    public static String addParamsAfterUrl(String url, String params) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(params)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + params;
    }

    /** The URL itself when it opens an app (any scheme but http and https), else null. */
    public static String makeNativeUrl(String url) {
        if (TextUtils.isEmpty(url) || isHttpUrl(url) || !url.contains("://")) {
            return null;
        }
        return url;
    }

    /** Whether the host blocked the URL's host (the intercept list it set). */
    public static boolean isIntercepted(String url) {
        // The parsed host must equal a list entry exactly, so subdomains do not match. A URL with
        // no host is never intercepted.
        String host = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
        List<String> blocked = AdSettingsManager.getInstance().getBlockedList();
        return host != null && blocked != null && blocked.contains(host);
    }

    public static boolean isEnableAdJump() {
        // Both switches default to true when the config holds no value.
        return AdCoreService.getInstance().getConfigService().getBoolean("/root/controller/adJump", true);
    }

    public static boolean isH5Supported() {
        return AdCoreService.getInstance().getConfigService().getBoolean("/root/controller/h5", true);
    }

    public static boolean isVip(AdResponse response, AdRequest request) {
        return request != null && request.isVip();
    }

    public static boolean isTencentVideoVip(AdRequest request) {
        return request != null && request.isVip();
    }

    /** A video that carries its own special ads (Warner 1, HBO 2). */
    public static boolean isSpecialVideo(AdResponse response) {
        return response != null && response.getSpecialVideoType() > 0;
    }

    public static boolean isWarnerVideo(AdResponse response) {
        return response != null && response.getSpecialVideoType() == 1;
    }

    public static boolean isHBOVideo(AdResponse response) {
        return response != null && response.getSpecialVideoType() == 2;
    }

    public static Activity getActivity(View view) {
        Context context = view == null ? null : view.getContext();
        // Unwraps ContextWrapper layers until an Activity appears. A null view, or a context that
        // is not a wrapper, gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static int dip2px(int dp) {
        // Rounds to the nearest pixel using the density AdCoreUtils keeps; for example, 10 dp at
        // density 2.75 is 27.5, which rounds to 28.
        return Math.round(dp * AdCoreUtils.sDensity);
    }

    public static void shortToast(final String text) {
        // The toast is posted to the UI thread, so callers may be on any thread. It uses the
        // context AdCoreUtils keeps.
        AdTaskMgr.runOnUIThread(() -> Toast.makeText(AdCoreUtils.CONTEXT, text, Toast.LENGTH_SHORT).show());
    }

    /** Logged as an error: a failure the SDK does not expect to recover from. */
    public static void unignoreableException(String msg, Throwable t) {
        AdCoreLog.e("Utils", msg, t);
    }

    /** Loads an asset image into the view off the UI thread; the callback hears how it went. */
    public static void setImageFromAssets(ImageView imageView, String assetPath, ImageLoadCallback callback) {
        WorkThreadManager.getInstance().getImmediateExecutor().execute(new AssetImageLoader(assetPath, imageView, callback));
    }

    /** A small, blurred copy of the image. */
    public static Bitmap blurImage(Bitmap bitmap) {
        // Shrinking to 1/16 and scaling back up to 1/4 with filtering smears the detail into a
        // blur. Math.max keeps each side at least 1 px, so a 40x20 image goes to 2x1 and then
        // 10x5.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 16),
                Math.max(1, bitmap.getHeight() / 16), true);
        return Bitmap.createScaledBitmap(small, Math.max(1, bitmap.getWidth() / 4), Math.max(1, bitmap.getHeight() / 4), true);
    }

    /** The installed version code of a package, or -1 when it is not installed. */
    public static int getAppVersion(Context context, String packageName) {
        try {
            // Any failure, including a package that is not found, gives -1.
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (Exception e) {
            return -1;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName, int versionCode) {
        int installed = getAppVersion(context, packageName);
        // True when the app is installed at the given version or newer: installed 120 passes for
        // 100 and fails for 130.
        return installed != -1 && installed >= versionCode;
    }

    public static void startApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            // NEW_TASK lets a context that is not an Activity start it. A package with no launch
            // intent is left alone without notice.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * A download ad's click: the host's downloader takes the app's package; without a download
     * address the landing page opens instead.
     */
    public static void doDownload(Context context, DownloadItem item, AdDownloader.OpenUrlCallback callback, int adType,
            String landingUrl) {
        CommonAdServiceHandler handler = com.tencent.tads.main.AppAdConfig.getInstance().getAdServiceHandler();
        // With no download URL or no host handler, the callback opens the landing page instead.
        // The item must not be null.
        if (TextUtils.isEmpty(item.downloadUrl) || handler == null) {
            callback.openUrl(landingUrl);
            return;
        }
        handler.startDownload(context, item.oid, item.packageName, item.versionCode, item.downloadUrl, item.md5,
                item.appName, item.logo, item.extraParams, item.autoInstall);
    }
}
