/*
 * Turns a URL string into an in-app navigation. An optional filter can veto detail-page URLs, and
 * an optional listener sees each URL that passes. The URL is then parsed, its host checked and its
 * path mapped through RouteMap. Its query parameters are copied as string extras, and the result
 * is handed to the router. The filter and listener are process-wide static slots set through
 * setFilter and setListener. The open variants and openH5Page all funnel into openWithOptions,
 * which reports success as a boolean instead of throwing.
 */
package com.tencent.qqliveaudiobox.routeradapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.ActivityOptionsCompat;

import com.evvira.rogers.vrouter.facade.Postcard;
import com.evvira.rogers.vrouter.launcher.ARouter;

import java.util.Set;

public class RouterAdapter {
    /**
     * Static hooks shared by every caller; null means there is no listener or filter, and each
     * setter replaces the previous hook.
     */
    static private RouteListener sListener;
    static private RouteFilter sFilter;

    public interface RouteListener {
        void onRoute(String url);
    }

    public interface RouteFilter {
        boolean accept(String url);
    }

    public static boolean open(Context context, String url) {
        return openWithOptions(context, url, false, null);
    }

    /**
     * Returns false for a blank URL, a filter rejection, a wrong host, a blank path or any
     * exception, and true once navigation has started. launchDisplayId is read only when
     * startNewTask is true and must parse as an int; otherwise Integer.valueOf throws and the call
     * returns false.
     */
    public static boolean openWithOptions(Context context, String url, boolean startNewTask, String launchDisplayId) {
        if (isBlank(url)) return false;

        // The filter is consulted only for URLs that contain the detail-page path; all other URLs
        // bypass it.
        if (sFilter != null && url.contains("/VideoDetailActivity")) {
            if (!sFilter.accept(url)) {
                return false;
            }
        }

        // The listener fires before parsing, so it also sees URLs that the host or path checks
        // reject later.
        if (sListener != null) {
            sListener.onRoute(url);
        }

        try {
            Uri uri = Uri.parse(url);
            if (uri == null) return false;
            String scheme = uri.getScheme();
            String host = uri.getHost();
            String path = uri.getPath();
            if (isBlank(host) || !host.equals("v.qq.com")) {
                return false;
            }
            if (isBlank(path)) return false;
            // Only the part before the first '&' is kept. A short path is then mapped, so
            // /HomeActivity becomes /home/HomeActivity, while unmapped paths pass through
            // unchanged.
            String origPath = path.split("&")[0];
            String newPath = resolvePath(origPath);
            Set<String> paramNames = uri.getQueryParameterNames();
            //是否需要关闭页面
            finishIfNewPage(context, uri);

            // By this point the calling activity has already been finished when new_page=true,
            // even if building or navigating below fails and false is returned.
            Postcard card = ARouter.getInstance().build(newPath);
            for (String name : paramNames) {
                card.withString(name, uri.getQueryParameter(name));
            }

            if (startNewTask) {
                card.withOptionsCompat(ActivityOptionsCompat.makeBasic());
                card.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                card.getOptionsBundle().putInt("android.activity.launchDisplayId", Integer.valueOf(launchDisplayId));
            }

            if (context == null || startNewTask) {
                card.navigation();
            } else {
                card.navigation(context);
            }

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean openWithoutContext(String url) {
        return open(null, url);
    }


    public static String resolvePath(String src) {
        String result = RouteMap.getPaths().get(src);
        return isBlank(result) ? src : result;
    }

    private static void finishIfNewPage(Context context, Uri uri) {
        if (isQueryFlagTrue("new_page", uri) && context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.finish();
        }
    }

    /**
     * Treats null, the empty string and the text null in any letter case (for example "Null") as
     * blank.
     */
    public static boolean isBlank(String str) {
        return str == null || "".equals(str) || "NULL".equals(str.toUpperCase());
    }

    private static boolean isQueryFlagTrue(String name, Uri uri) {
        String value = uri.getQueryParameter(name);
        return value != null && value.equals("true");
    }

    //    打开H5页面。
    //    @param context 上下文
    //    @param url h5链接
    //    @param title h5标题

    public static boolean openH5Page(Context context, String url, String title) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Callers pass the url already encoded; the title is encoded here into the intentKey
        // parameter of the uicomponent H5SimpleActivity route.
        String simpleTitle = "H5SimpleActivity";
        // The path /uicomponent/H5SimpleActivity has no RouteMap entry, so it is routed unchanged;
        // url and intentKey arrive at the target as string extras.
        String h5Router = "txaudiobox://v.qq.com/uicomponent/" + simpleTitle + "?url=" + url+"&"+"intentKey="+Uri.encode(title);
        return RouterAdapter.open(context, h5Router);
    }


    /**
     * Replaces any earlier filter; passing null turns filtering off.
     */
    static public void setFilter(RouteFilter filter) {
        sFilter = filter;
    }

    static public void setListener(RouteListener listener) {
        sListener = listener;
    }
}
