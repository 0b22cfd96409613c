/*
 * Opens the page an ItemAction describes, choosing the route from its action id. Id 0 opens the
 * URL in the simple H5 activity, id 2 hands it to RouterAdapter, and any other id opens the mini
 * pay activity after reducing the URL's query to two known parameters.
 */
package com.tencent.qqliveaudiobox.uicomponent.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.evvira.rogers.vrouter.launcher.VRouter;
import com.tencent.qqlivetv.dataparse.bean.home.statusbar.ItemAction;
import com.tencent.qqliveaudiobox.routeradapter.RouterAdapter;

/**
 * 根据 ItemAction 进行页面跳转
 */
public class ItemActionHandler {

    public static void openItemAction(ItemAction itemAction) {
        if (itemAction ==null || TextUtils.isEmpty(itemAction.getActionUrl())) {
            return ;
        }
        String actionUrl = itemAction.getActionUrl();

        int actionId = itemAction.getActionId();
        if (actionId == 0) { //跳H5
            VRouter.getInstance().build("/uicomponent/H5SimpleActivity")
                    .withString("url", actionUrl)
                    .navigation();
        } else if (actionId == 2) {
            RouterAdapter.openWithoutContext(actionUrl);
        } else {

            // URLs without a query are passed on unchanged.
            if (actionUrl.contains("?")) {
                // Only the part before the first question mark is kept as the base.
                String[] actionUrlParts = actionUrl.split("\\?");//需要转义
                Uri uri = Uri.parse(actionUrl);
                // Example: base?a=1&tab_type=2&kt_boss_channel=x becomes
                // base?&tab_type=2&kt_boss_channel=x; every other parameter is dropped.
                StringBuilder builder = new StringBuilder().append(actionUrlParts[0]).append("?");

                String tabType = uri.getQueryParameter("tab_type");
                if(!TextUtils.isEmpty(tabType)) {
                    builder.append("&tab_type=").append(tabType);
                }
                String bossChannel = uri.getQueryParameter("kt_boss_channel");
                if (!TextUtils.isEmpty(bossChannel)) {
                    builder.append("&kt_boss_channel=").append(bossChannel);
                }
                actionUrl = builder.toString();
            }
            VRouter.getInstance().build("/personalcenter/MiniPayActivity").
                    withString("miniPayUrl", actionUrl).navigation();
        }
    }
}
