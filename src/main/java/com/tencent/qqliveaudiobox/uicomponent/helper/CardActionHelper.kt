/*
 * Turns card Action objects into navigation. actionType 1 builds a router URI from a per-actionId
 * prefix, or else from the action's intentUri, followed by actionPara. actionType 2 switches on
 * intentUriType to start an activity, send a broadcast, launch a package or start a service. The
 * URI-based paths share parseUriToIntent, which parses the string into an Intent and clears its
 * selector, its grant-URI flags and, in some cases, its action. The activity and service paths
 * first ask the package manager whether anything resolves, and they return false rather than
 * launching when nothing does.
 */
package com.tencent.qqliveaudiobox.uicomponent.helper

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.view.View
import com.tencent.qmethod.pandoraex.monitor.InstalledAppListMonitor
import com.tencent.qqlivetv.dataparse.bean.Action
import com.tencent.qqliveaudiobox.log.TvLog
import com.tencent.qqliveaudiobox.routeradapter.RouterAdapter

/*
 * 卡片Action跳转帮助类，用于处理不同Action的跳转逻辑。
 */

object CardActionHelper {

/**
 * Fixed router prefixes keyed by actionId; for ids not listed, handleAction uses the action's
 * intentUri instead.
 */
private val uriPrefixByActionId = mapOf(
    1 to "txvideo://v.qq.com/VideoDetailActivity?",
    1001 to "txvideo://v.qq.com/PersonalFeedActivity?"
)

/**
 * Mutates and returns the same Action. The text is joined with no separator, so "a=1&" plus "b=2"
 * gives "a=1&b=2". A null or empty actionPara leaves the action unchanged.
 */
fun appendActionPara(action: Action?, actionPara: String?): Action? {
    if (action == null) {
        return null
    }

    if (!actionPara.isNullOrEmpty()) {
        if (action.actionPara.isNullOrEmpty()) {
            action.actionPara = actionPara
        } else {
            action.actionPara += actionPara
        }
    }
    return action
}

/**
 * Any exception during the query counts as invalid (true), so callers skip the launch.
 */
fun isInvalidActivityIntent(context: Context, intent: Intent): Boolean {
    try {
        val activities = InstalledAppListMonitor.queryIntentActivities(
            context.packageManager, intent, 0
        )
        return activities == null || activities.isEmpty()
    } catch (e: Exception) {
        e.printStackTrace()
        TvLog.error("CardActionHelper", "isValidActivityIntent error:$e")
    }
    return true
}

/**
 * Same rule as the activity check, but queryIntentServices is called on the package manager
 * directly.
 */
fun isInvalidServiceIntent(context: Context, intent: Intent): Boolean {
    try {
        val activities = context.packageManager.queryIntentServices(intent, 0)
        return activities == null || activities.isEmpty()
    } catch (e: Exception) {
        e.printStackTrace()
        TvLog.error("CardActionHelper", "isValidActivityIntent error:$e")
    }
    return true
}


fun jumpThirdByActivity(context: Context, otherActivityUriStr: String?): Boolean {
    if (otherActivityUriStr.isNullOrEmpty()) {
        return false
    }
    val jumpIntent = parseUriToIntent(otherActivityUriStr) ?: return false

    if (isInvalidActivityIntent(context, jumpIntent)) {
        TvLog.info(
            "CardActionHelper",
            "jumpThirdByActivityIntent is invalid activity intent"
        )
        return false
    }

    // NEW_TASK is required because the context passed in need not be an Activity.
    jumpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    return try {
        context.startActivity(jumpIntent)
        true
    } catch (e: Exception) {
        TvLog.error(
            "CardActionHelper",
            "jumpThirdByActivityIntent error:$e"
        )
        e.printStackTrace()
        false
    }
}

/**
 * No resolution check is made here; true only means the broadcast was sent.
 */
fun sendIntentBroadcast(context: Context, broadcastIntentUriStr: String?): Boolean {
    if (broadcastIntentUriStr.isNullOrEmpty()) {
        return false
    }
    val broadcastIntent = parseUriToIntent(broadcastIntentUriStr) ?: return false
    context.sendBroadcast(broadcastIntent)
    return true
}

fun jumpThirdByPackage(context: Context, pkg: String?): Boolean {
    if (pkg.isNullOrEmpty()) {
        return false
    }
    var packageInfo: PackageInfo? = null
    // An uninstalled package makes getPackageInfo throw; the catch leaves packageInfo null, so the
    // result is false.
    try {
        packageInfo = InstalledAppListMonitor.getPackageInfo(context.packageManager, pkg, 0)
    } catch (e: Exception) {
        TvLog.error(
            "CardActionHelper",
            "jumpThirdByPackage error，pkg not install"
        )
        e.printStackTrace()
    }
    return if (packageInfo != null) {
        // An installed package with no launch intent also returns false.
        val startAppIntent: Intent? = InstalledAppListMonitor.getLaunchIntentForPackage(context.packageManager, pkg)
            ?: return false
        startAppIntent!!.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(startAppIntent)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    } else {
        false
    }
}

fun jumpThirdByService(context: Context, serviceUriStr: String?): Boolean {
    if (serviceUriStr.isNullOrEmpty()) {
        return false
    }
    val jumpIntent = parseUriToIntent(serviceUriStr) ?: return false

    if (isInvalidServiceIntent(context, jumpIntent)) {
        TvLog.info(
            "CardActionHelper",
            "jumpThirdByServiceIntent is invalid service intent"
        )
        return false
    }
    return try {
        context.startService(jumpIntent)
        true
    } catch (e: Exception) {
        TvLog.error(
            "CardActionHelper",
            "jumpThirdByServiceIntent error:$e"
        )
        e.printStackTrace()
        false
    }
}

fun handleAction(view: View?, action: Action) {
    when(action.actionType) {
        1 -> {
            val basePrefix = uriPrefixByActionId[action.actionId]
            val cardOpenUri = "${if(basePrefix.isNullOrEmpty()) action.intentUri else basePrefix}${action.actionPara ?: ""}"
            RouterAdapter.open(view?.context, cardOpenUri)
        }
        2 -> {
            // Without a view there is no context, so a type-2 action stops here. The helpers'
            // boolean results are discarded, and unknown intentUriType values are ignored.
            val context = view?.context ?: return
            when(action.intentUriType) {
                1 -> jumpThirdByActivity(context, action.intentUri)
                2 -> sendIntentBroadcast(context, action.intentUri)
                3 -> jumpThirdByPackage(context, action.intentUri)
                4 -> jumpThirdByService(context, action.intentUri)
            }
        }
        else -> {}
    }
}

private fun parseUriToIntent(uriStr: String): Intent? {
    try {
        // With the "intent:" scheme, component, extras and action are read from the #Intent
        // fragment. Any other string is parsed with flags 0 instead.
        val oriIntent = if (uriStr.startsWith("intent:")) {
            Intent.parseUri(uriStr, Intent.URI_INTENT_SCHEME)
        } else {
            Intent.parseUri(uriStr, 0)
        }

        val uri = Uri.parse(uriStr)
        val fragment = uri.fragment ?: ""

        // fragment 为空，或 action 为 VIEW 且 fragment 未含 "action=:" 时，清除 intent 的 action
        if (fragment.isEmpty() || (Intent.ACTION_VIEW == oriIntent.action && !fragment.contains("action=:"))) {
            oriIntent.action = null
        }
        // The selector is dropped and the four grant-URI-permission bits are masked off, so the
        // parsed string cannot carry them into the start or send call.
        oriIntent.selector = null
        oriIntent.flags = oriIntent.flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION or
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                Intent.FLAG_GRANT_PREFIX_URI_PERMISSION).inv()
        return oriIntent
    } catch (e: Exception) {
        e.printStackTrace()
        TvLog.error("CardActionHelper", "parseUriToIntent error:$e")
    }
    return null
}
}
