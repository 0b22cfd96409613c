/*
 * Carries out page-level voice commands that are not tied to one screen: opening login or the
 * personal center, showing and dismissing a VIP dialog, closing the about page, and opening the
 * personal-center secondary page. Each action finds its host through
 * ActivityListManager.getTopActivity() at call time, and the boolean result reports whether the
 * command was handled. The only state kept between calls is the VIP dialog reference: openVipPage
 * sets it and the dismiss callback clears it, so closeVipPage can only close a dialog opened here.
 */
package com.tencent.qqliveaudiobox.voice;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.evvira.rogers.vrouter.launcher.VRouter;
import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqliveaudiobox.account.AccountManager;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.login.LoginProvider;
import com.tencent.qqliveaudiobox.personalcenter.dialog.MyVipDialog;
import com.tencent.qqliveaudiobox.personalcenter.view.PersonalAboutActivity;
import com.tencent.qqliveaudiobox.routeradapter.RouterAdapter;
import com.tencent.qqliveaudiobox.uicomponent.activity.ActivityListManager;
import com.tencent.qqliveaudiobox.uicomponent.dialog.DialogHelper;
import com.tencent.qqliveaudiobox.voice.voicematch.global.GlobalVoiceCallback;

public class GlobalActionDelegate implements GlobalVoiceCallback {

    // 会员弹窗
    private MyVipDialog vipDialog;

    /**
     * Clearing the field lets the next openVipPage build a new dialog instead of finding a
     * dismissed one.
     */
    private void onVipDialogDismissed(DialogInterface d) {
        vipDialog = null;
        AccountManager.getInstance().refreshAccount();
    }

    @Override
    public boolean openLoginPage() {
        Activity activity = ActivityListManager.getTopActivity();

        // A missing or finishing top activity cannot host the login flow, so returning false
        // reports the command as unhandled.
        if (activity == null || activity.isFinishing()) {
            TvLog.info("GlobalActionDelegate", "openLogin but top activity is gone");
            return false;
        }

        if (!LoginProvider.getDelegate().isLoggedIn()) {
            LoginProvider.getDelegate().startLogin(activity, "page_personal_center_login", 2);
        } else {
            // 已登录，跳转到"我的"界面
            RouterAdapter.open(ActivityListManager.getTopActivity(),
                    "txaudiobox://v.qq.com/personalcenter/PersonalCenterActivity");
        }

        return true;
    }

    @Override
    public boolean closeAboutPage() {
        // 关于界面退出
        Activity activity = ActivityListManager.getTopActivity();
        // instanceof is false for null, so having no top activity also returns false.
        if (activity instanceof PersonalAboutActivity) {
            activity.finish();
            return true;
        }

        return false;
    }

    @Override
    public boolean closeVipPage() {
        Dialog dialog = vipDialog;
        if (dialog != null && dialog.isShowing()) {
            vipDialog.dismiss();
            return true;
        }

        return false;
    }

    @Override
    public boolean openVipPage() {
        // 显示vip弹窗
        Activity activity = ActivityListManager.getTopActivity();
        if (activity == null || activity.isFinishing()) {
            TvLog.info("GlobalActionDelegate", "openVipDialog but top activity is gone");
            return false;
        }

        Dialog dialog = vipDialog;
        // A second open request while the dialog is up returns true without creating another, so
        // repeated open commands reuse the dialog already on screen.
        if (dialog != null && dialog.isShowing()) {
            TvLog.info("GlobalActionDelegate", "dialog is showing now");
            return true;
        }

        // The listener routes to onVipDialogDismissed, which sets this field back to null.
        vipDialog = new MyVipDialog(activity, d->{
            onVipDialogDismissed(d);
        });
        VideoReport.setPageId(vipDialog, "page_personal_center_vip");

        DialogHelper.showDialog(vipDialog);
        return true;
    }

    /**
     * Always reports the command as handled. The secondary page opens with pageType 2 and receives
     * the recognized service and operation strings as extras.
     */
    @Override
    public boolean openSetting(String service, String operation) {
        // 个人中心二级页
        VRouter.getInstance().build("/personalcenter/PersonalCenterSecondaryActivity")
                .withInt("pageType", 2)
                .withString("voice_service", service)
                .withString("voice_operation", operation)
                .navigation(ActivityListManager.getTopActivity());

        return true;
    }
}
