/*
 * Login listener that keeps the home toolbar in step with the account. On every login result,
 * successful or not, and on logout, it redraws the avatar from the current account. It then asks
 * the presenter to reload status-bar items and passes itself along. The toolbar and the presenter
 * are injected separately and either may be missing: without a toolbar the avatar and status-bar
 * updates are skipped, and without a presenter only the reload is skipped.
 */
package com.tencent.qqliveaudiobox.home.view.home;

import com.tencent.qqliveaudiobox.account.AccountManager;
import com.tencent.qqliveaudiobox.home.presenter.HomePresenter;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.login.interfaces.LoginListener;
import com.tencent.qqliveaudiobox.uicomponent.customview.HomeAudioToolBarView;
import com.tencent.qqliveaudiobox.uicomponent.utils.StatusBarItemListener;
import com.tencent.qqlivetv.dataparse.bean.home.statusbar.StatusBarItem;
import com.tencent.smartscreen.video.api.KTAccountInfo;

public class HeadCallback extends LoginListener {
    private HomePresenter presenter;
    private HomeAudioToolBarView mToolBarView;

    //  登录状态变化后让Presenter重新加载状态栏
    private void notifyPresenter() {
        // Nothing is reloaded until setPresenter has been given a non-null presenter.
        if (this.presenter == null) {
            return;
        }

        this.presenter.loadStatusBarItems(this);
    }

    @Override
    public void onLoginFinish(boolean isSuccess, KTAccountInfo accountInfo) {
        TvLog.info("HeadCallback", "onLogin");
        refreshAvatar();
        notifyPresenter();
    }

    @Override
    public void onLogout() {
        TvLog.info("HeadCallback", "onLogout");
        refreshAvatar();
        notifyPresenter();
    }


    public void setPresenter(HomePresenter presenter) {
        this.presenter = presenter;
    }

    public void setToolBarView(HomeAudioToolBarView toolBarView) {
        this.mToolBarView = toolBarView;
        // The avatar is drawn at once, so the toolbar shows the account state without waiting for
        // a login event.
        this.refreshAvatar();
    }

    public void refreshAvatar() {
        TvLog.info("HeadCallback", "updateLogin : mToolBarView = " + mToolBarView);

        if (mToolBarView == null) {
            return;
        }

        final KTAccountInfo info = AccountManager.getInstance().getAccountInfo();
        if (info != null) {
            TvLog.info("HeadCallback", "updateLogin : avatar = " + info.avatar);
            mToolBarView.updateAvatar(info.avatar);
        } else {
            TvLog.info("HeadCallback", "updateLogin : account is null ");
            // With no account the avatar is cleared by passing an empty string.
            mToolBarView.updateAvatar("");
        }
    }

    public void updateStatusBar(StatusBarItem statusBarItem) {
        // A null toolbar also fails this check, so nothing happens until a toolbar that implements
        // StatusBarItemListener is set.
        if (!(mToolBarView instanceof StatusBarItemListener)) {
            return;
        }

        ((StatusBarItemListener) mToolBarView).onStatusBarItemClick(statusBarItem);
    }
}
