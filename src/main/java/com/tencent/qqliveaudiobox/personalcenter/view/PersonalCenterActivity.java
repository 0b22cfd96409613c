/*
 * Hosts the personal-center page. It picks a grid or list layout from the screen's width-to-height
 * ratio, registers that layout in ServiceRegistry under this class, and loads a settings fragment
 * from the router into the setting container. onCreate injects intent extras, sets reporting page
 * params and may schedule a delayed login before it builds the layout and fragment. A
 * configuration change that is only a tracked UI-mode change or an ignored locale change is
 * recorded; any other change re-registers the layout, resets the container background and swaps in
 * a fresh settings fragment. Touch, result, new-intent and user-interaction callbacks notify
 * monitoring hooks around the superclass.
 */
package com.tencent.qqliveaudiobox.personalcenter.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evvira.rogers.vrouter.annotation.Route;
import com.evvira.rogers.vrouter.launcher.VRouter;
import com.tencent.qmethod.pandoraex.monitor.MethodMonitor;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.utils.DisplayUtils;
import com.tencent.qqlive.utils.MainThreadUtils;
import com.tencent.qqlive.utils.StringHelper;
import com.tencent.qqlive.viewframe.ActivityConfig;
import com.tencent.qqliveaudiobox.account.AccountManager;
import com.tencent.qqliveaudiobox.account.BindAccountCallback;
import com.tencent.qqliveaudiobox.account.BindAccountHelper;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.login.LoginProvider;
import com.tencent.qqliveaudiobox.personalcenter.DrawableRes;
import com.tencent.qqliveaudiobox.personalcenter.LayoutRes;
import com.tencent.qqliveaudiobox.personalcenter.PersonalCenterIds;
import com.tencent.qqliveaudiobox.personalcenter.StringRes;
import com.tencent.qqliveaudiobox.uicomponent.autosize.AutoSizeHelper;
import com.tencent.qqliveaudiobox.uicomponent.event.UiEventEta;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.GlobalUIManager;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.ServiceRegistry;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.personalcenter.GridPersonalCenterLayout;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.personalcenter.ListPersonalCenterLayout;

import org.greenrobot.eventbus.EventBus;

/**
 * 名称：个人中心
 */

@Route(path = "/personalcenter/PersonalCenterActivity")
@ActivityConfig(openHardWardAccelerated = true, openPageGesture = false, openPendingTransition = true)
public class PersonalCenterActivity extends PersonalCenterBaseActivity {
    /**
     * Filled by VRouter injection. Boolean.valueOf accepts only "true" in any letter case, so only
     * that value leads to the delayed login.
     */
    public String isAccountExpired;

    private Fragment personalSettingFragment;
    /**
     * One shared instance, so that onDestroy cancels the same runnable that onCreate posted.
     */
    Runnable loginRunnable = this::startLogin;

    /**
     * Asks the router for a new settings fragment and swaps it into the setting container. If the
     * route yields null, the field becomes null and the container is left as it is.
     */
    private void showSettingFragment() {
        personalSettingFragment = (Fragment) VRouter.getInstance()
                .build("/personalcenter/PersonalSettingFragment").navigation();
        if (personalSettingFragment != null) {
            addFragment(personalSettingFragment, PersonalCenterIds.setting_container);
        }
    }

    /**
     * The float cast keeps the division from truncating. Example: a 1920x1080 screen gives about
     * 1.78; the grid layout is registered if that exceeds RATIO_THRESHOLD and partner mode is off,
     * otherwise the list layout.
     */
    private void updateLayoutConfig() {
        float ratio = DisplayUtils.getScreenWidth() / (float) DisplayUtils.getScreenHeight();
        TvLog.debug("GlobalUIManager", "ratioW2H:" + ratio + " " + DisplayUtils.getScreenWidth() + " " + DisplayUtils.getScreenHeight());
        if (ratio > GlobalUIManager.RATIO_THRESHOLD && !AppConfig.getInstance().isPartnerMode()) {
            ServiceRegistry.register(PersonalCenterActivity.class, new GridPersonalCenterLayout());
        } else {
            ServiceRegistry.register(PersonalCenterActivity.class, new ListPersonalCenterLayout());
        }
    }

    /**
     * Clears the held settings fragment so that showSettingFragment can put a fresh one in. The
     * transaction is begun in every case but committed only when a fragment exists.
     */
    private void removeSettingFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        if (personalSettingFragment != null) {
            fragmentTransaction.remove(personalSettingFragment);
            fragmentTransaction.commit();
        }
    }

    /**
     * replace drops any fragment already in the container. The tag is the simple class name of
     * personalSettingFragment, which showSettingFragment has just set to the fragment being added.
     */
    private void addFragment(Fragment fragment, int resId) {
        FragmentManager fm = getSupportFragmentManager();
        String fragmentName = personalSettingFragment.getClass().getSimpleName();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(resId, fragment, fragmentName);
        fragmentTransaction.commit();
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.personal_center;
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(StringRes.personal_center_title);
    }

    @Override
    protected boolean isTitleBarVisible() {
        return true;
    }

    /**
     * Simulates a tap on click_target. Returns false when the current layout has no such view, so
     * a caller can tell that no click happened.
     */
    public boolean clickTargetView() {
        View target = findViewById(PersonalCenterIds.click_target);
        if (target != null) {
            target.callOnClick();
            return true;
        }
        return false;
    }


    /**
     * Opens the login flow from this page under the source tag "page_personal_center_login".
     * loginRunnable runs this one second after onCreate when the expired flag is true.
     */
    public void startLogin() {
        LoginProvider.getDelegate().login(this, "page_personal_center_login", 0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Adaptation runs before the superclass sees the change and applies in every branch, not
        // just when the page is rebuilt.
        AutoSizeHelper.adaptToActivity(this);
        super.onConfigurationChanged(newConfig);

        // A night-mode change with the rest of the configuration unchanged, or a locale change
        // that AppConfig says to ignore, only updates lastConfiguration. Every other change
        // rebuilds the layout and the fragment.
        if (isUiModeChanged(newConfig) && isConfigUnchanged(newConfig)) {
            // 仅记录配置, 不刷新界面
            lastConfiguration = new Configuration(newConfig);
        } else if (isLocaleChanged(newConfig) && AppConfig.getInstance().ignoreLocaleChange()) {
            // 仅记录配置, 不刷新界面
            lastConfiguration = new Configuration(newConfig);
        } else {
            updateLayoutConfig();
            // The drawable is fetched again so that it resolves against the new configuration, for
            // example new night-mode resources.
            Drawable drawable = getResources().getDrawable(DrawableRes.personal_center_background);
            findViewById(PersonalCenterIds.setting_container).setBackground(drawable);
            // Remove then re-add, so that the settings fragment is built against the new
            // configuration and the layout just registered.
            removeSettingFragment();
            showSettingFragment();
            // UI_MODE_NIGHT_NO and UI_MODE_NIGHT_YES are both non-zero under the mask, so the
            // event is posted in either case. Only UI_MODE_NIGHT_UNDEFINED (0) skips it.
            if ((newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) != 0) {
                EventBus.getDefault().post(new UiEventEta());
            }
            lastConfiguration = new Configuration(newConfig);
        }
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate and come before the isAccountExpired check, which reads the
        // field that injection fills.
        VRouter.getInstance().inject(this);
        VideoReport.setPageId(this, "page_personal_center");
        // pg_is_log is "1" when an account is logged in when the page is created, else "0".
        VideoReport.setPageParams(this, "pg_is_log", AccountManager.getInstance().isLogin() ? "1" : "0");

        // Example: the extra "TRUE" posts the login after 1000 ms. The extras "1" or "yes", or a
        // missing extra, post nothing.
        if (!StringHelper.isNullOrEmpty(isAccountExpired) && Boolean.valueOf(isAccountExpired)) {
            MainThreadUtils.postOnMainDelayed(loginRunnable, 1000L); // 账号过期时延时弹出登录
        }
        updateLayoutConfig();
        showSettingFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a login that is still pending, so it cannot run after the page is destroyed.
        MainThreadUtils.cancelOnMain(loginRunnable);
        // Passes the destroy on to any bind-account callback that is held; null means none is
        // held.
        BindAccountCallback callback = BindAccountHelper.getBindAccount();
        if (callback != null) {
            callback.onDestroy();
        }
    }

    @Override
    protected String getVoicePageId() {
        // Page id that the base class reports to the voice proxy and SDK on pause.
        return "PERSONAL_CENTER";
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 1st callback
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true);
        // EventCollector is called before dispatch with false as a placeholder result, and after
        // dispatch with the real result.
        boolean result = super.dispatchTouchEvent(ev);
        // 2nd callback
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, result, false);
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // MethodMonitor is notified ahead of the superclass. onNewIntent and onUserInteraction
        // follow the same pattern with their own hooks.
        MethodMonitor.beforeActivityOnResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        MethodMonitor.beforeActivityOnNewIntent(this, intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}
