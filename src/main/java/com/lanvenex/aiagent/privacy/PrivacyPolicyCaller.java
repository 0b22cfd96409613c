/*
 * Launches the privacy-policy screen. open calls openPrivacyPolicy with the non-transparent style.
 * openPrivacyPolicy returns early when PrivacyHelper.isPrivacyReady is true. Otherwise it passes
 * the listener to a static holder and starts an explicit intent that carries the transparent flag
 * and the from code.
 */
package com.lanvenex.aiagent.privacy;

import android.content.Context;
import android.content.Intent;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.utils.ActivityUtils;
import com.lanvenex.aiagent.base.utils.WeakHolder;
import com.lanvenex.tvagent.privacy.PrivacyHelper;

public class PrivacyPolicyCaller {
    private static final WeakHolder<Listener> holder = new WeakHolder<>();
    private static final WeakHolder<Listener> secondaryHolder = new WeakHolder<>();
    private static final WeakHolder<Listener> tertiaryHolder = new WeakHolder<>();

    /**
     * 启动弹框
     * 作用:
     *      1) 检查个人信息保护条款是否正在显示
     *      2) 如已显示直接返回，不做任何处理
     *      3) 如果未显示，缓存listener,启动弹框
     *
     * @param context 上下文
     * @param listener 用户行为回调
     */
    public static void open(Context context, Listener listener, int from) {
        openPrivacyPolicy(context, false, listener, from);
    }

    public static void openPrivacyPolicy(Context context, boolean isTransparent, Listener listener, int from) {
        Logger2.info("PrivacyPolicyCaller", "openPrivacyPolicy, hold, listener: " + listener + ", holder: " + holder);
        // The ready check comes before setRef, so a call made while ready leaves the holder's
        // earlier listener untouched.
        if (PrivacyHelper.isPrivacyReady()) {
            Logger2.info("PrivacyPolicyCaller", "openPrivacyPolicy, privacy is showing return!");
        } else {
            holder.setRef(listener);
            Intent i = new Intent();
            // Targets the activity by class name inside the context's own package, so the context
            // must belong to the package that declares that activity.
            i.setClassName(context.getPackageName(), "com.lanvenex.aiagent.privacy.PrivacyPolicyActivity");
            i.putExtra("transparent", isTransparent);
            i.putExtra("from", from);
            ActivityUtils.startActivity(context, i);
        }
    }

    public interface Listener {

    }
}
