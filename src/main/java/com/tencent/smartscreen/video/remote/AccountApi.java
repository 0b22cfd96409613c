/*
 * Gives callers one process-wide entry point to account and co-binding actions, each a thin
 * forward with no state of its own. Reading the current account and vuid, and the login sync, go
 * through ProviderQueryHelper.queryMethod against the VIDEO_API_SDK_PROVIDER authority and unpack
 * the returned Bundle. QR sign-in, sign-out, account switching and listener registration are
 * handed to the AccountManager singleton. Co-binding calls go to the CoBindingManager singleton,
 * so any shared state lives in those managers.
 */
package com.tencent.smartscreen.video.remote;

import android.os.Bundle;

import com.tencent.smartscreen.video.account.AccountInfo;
import com.tencent.smartscreen.video.account.AccountManager;
import com.tencent.smartscreen.video.account.cobinding.CoBindingManager;
import com.tencent.smartscreen.video.account.cobinding.param.CoAccountParam;
import com.tencent.smartscreen.video.account.cobinding.param.CoBindingParam;
import com.tencent.smartscreen.video.account.cobinding.param.CoBindingQueryParam;
import com.tencent.smartscreen.video.account.cobinding.param.CoUnbindParam;
import com.tencent.smartscreen.video.api.AccountCallback;
import com.tencent.smartscreen.video.api.IKTAccountStatusListener;
import com.tencent.smartscreen.video.api.IKTDownloadListener2;
import com.tencent.smartscreen.video.api.IKTErrorListener;
import com.tencent.smartscreen.video.api.KTAccountInfo;
import com.tencent.smartscreen.video.api.KTCoBindingInfo;
import com.tencent.smartscreen.video.api.QrLoginCallback;
import com.tencent.smartscreen.video.provider.ProviderQueryHelper;
import com.tencent.smartscreen.video.utils.DataObjectConverter;

/**
 * 调用插件登录能力的 Api
 */
public class AccountApi {
    /**
     * The instance is created when Holder is first loaded; JVM class initialisation runs once and
     * under a lock, so concurrent first calls all get the same object.
     */
    public static AccountApi getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 获取当前登录的账号信息
     *
     * @return 账号信息
     */
    public AccountInfo getAccount() {
        // Calls the provider's get_account method with no argument; a null Bundle makes this
        // method return null.
        Bundle result = ProviderQueryHelper.queryMethod("com.tencent.smartscreen.video.VIDEO_API_SDK_PROVIDER",
                "get_account",
                null);
        if (result != null) {
            // The Bundle needs KTAccountInfo's class loader before getParcelable, otherwise
            // unmarshalling a parcelable written in another process can fail to find the class.
            result.setClassLoader(KTAccountInfo.class.getClassLoader());
            KTAccountInfo data = (KTAccountInfo) result.getParcelable("account");
            // getParcelable returns null when the "account" key is absent, so the converter can
            // receive null here.
            return DataObjectConverter.toAccount(data);
        }
        return null;
    }

    /**
     * 启动扫码登录
     *
     * @param callback 扫码登录状态变更回调
     */
    public void startLoginQr(QrLoginCallback callback) {
        AccountManager.getInstance().startLoginQr(callback, 0);
    }

    /**
     * 获取当前登录账号vuid
     *
     * @return vuid
     */
    public String getVuid() {
        // Same provider route as getAccount, using the vuid method and reading the "vuid" string;
        // the result is null when the Bundle is null or the key is missing.
        Bundle result = ProviderQueryHelper.queryMethod("com.tencent.smartscreen.video.VIDEO_API_SDK_PROVIDER",
                "vuid",
                null);
        if (result != null) {
            return result.getString("vuid");
        }
        return null;
    }

    /**
     * 获取外部应用所知账号的vuid: the account last signed in, told to the other side at sign-in, which
     * keeps it after this app signs out
     *
     * @return vuid
     */
    public String getRemoteVuid() {
        // Unlike getVuid, this makes no provider call; the value comes straight from
        // AccountManager's record.
        return AccountManager.getInstance().getLastLoginVuid();
    }

    /**
     * 刷新账号信息
     */
    public void refreshAccount() {
        AccountManager.getInstance().loadLocalAccount();
    }


    /**
     * 解除账号绑定
     */
    public void logoutAccount() {
        AccountManager.getInstance().doLogout();
    }

    /**
     * 使用外部登录账号信息进行插件进行账号信息同步
     *
     * @param account 同步账号
     */
    public void login(KTAccountInfo account) {
        // account must not be null, because its toString() result is the argument the provider's
        // login method receives; the returned Bundle is ignored.
        ProviderQueryHelper.queryMethod("com.tencent.smartscreen.video.VIDEO_API_SDK_PROVIDER",
                "login",
                account.toString());
    }

    /**
     * 按 vuid 登出：只在它是本地账号时登出
     *
     * @return true 已登出
     */
    public boolean logoutByVuid(String vuid) {
        return AccountManager.getInstance().logoutByVuid(vuid) ;
    }

    /**
     * Private, so the Holder's copy is the only instance getInstance can hand out.
     */
    private AccountApi() {
    }

    private static final class Holder {
        private static final AccountApi INSTANCE = new AccountApi();
    }

    /**
     * 查询co信息
     *
     * @param param query param
     * @return 协同绑定信息
     */
    public KTCoBindingInfo queryCoBinding(CoAccountParam param) {
        // Returns whatever CoBindingManager answers for param; no provider call is made here.
        return CoBindingManager.getInstance().queryCoBindingInfo(param);
    }

    /**
     * 协同绑定
     *
     * @param param param
     */
    public void startCoBinding(CoBindingParam param) {
        CoBindingManager.getInstance().bindCoAccount(param);
    }

    /**
     * 设置外部应用的协同绑定结果回调
     *
     * @param callback 外部应用如需要自行关闭互动二维码，该参数提供关闭接口回调
     */
    public void setRemoteCoBindingListener(IKTDownloadListener2 callback) {
        CoBindingManager.getInstance().setRemoteCoBindingListener(callback);
    }

    /**
     * 取消协同绑定
     *
     * @param param param
     */
    public void cancelCoBinding(CoBindingQueryParam param) {
        CoBindingManager.getInstance().unbindCoAccount(param);
    }

    /**
     * 启动协同绑定界面
     *
     * @param param param
     */
    public void startAppCoBindingUi(CoUnbindParam param) {
        CoBindingManager.getInstance().startAppCoBindingUi(param);
    }

    /**
     * 注册回调
     *
     * @param callback 外部应用回调接口
     */
    public void registerCallback(IKTErrorListener callback) {
        AccountManager.getInstance().setAccountCallback(callback);
    }



    /**
     * 注册账号信息变更监听
     *
     * @param listener 账号变更监听
     */
    public void setStatusListener(IKTAccountStatusListener listener) {
        AccountManager.getInstance().setAccountStatusListener(listener);
    }

    /**
     * 使用外部账号信息进行插件账号登录匹配
     *
     * @param before 切换前的外部账号信息
     * @param after  切换后的外部账号信息
     */
    public void updateAccount(KTAccountInfo before, KTAccountInfo after) {
        AccountInfo beforeAccount = DataObjectConverter.toAccount(before);
        AccountInfo afterAccount = DataObjectConverter.toAccount(after);
        // Note the order: AccountManager.switchAccount takes the new account first and the old one
        // second, the reverse of this method's parameters. Both accounts pass through
        // DataObjectConverter before the call.
        AccountManager.getInstance().switchAccount(afterAccount, beforeAccount);
    }

    /**
     * 监听扫码登录状态变更
     *
     * @param observer 扫码登录状态变更回调
     */
    public void setAccountObserver(AccountCallback observer) {
        AccountManager.getInstance().setRemoteLoginListener(observer);
    }
}
