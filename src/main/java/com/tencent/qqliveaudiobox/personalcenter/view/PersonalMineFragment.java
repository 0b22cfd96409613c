/*
 * Shows two horizontal rows on a personal page. The history row is fed through the base class's
 * setList; the follow row is loaded by requestFollowData on resume when logged in, and after each
 * login or logout with a short delay. Row clicks come back through viewListener tagged with the
 * row's mode (1 history, 2 follow) and open a video detail URL or a full list screen. The autoPlay
 * string opens the first item of the row whose data arrives first, and each successful result then
 * resets it to "false". Login and account listeners are registered in bindViews and removed in
 * onDestroy.
 */
package com.tencent.qqliveaudiobox.personalcenter.view;

import android.net.Uri;
import android.view.View;

import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqliveaudiobox.account.AccountManager;
import com.tencent.qqliveaudiobox.account.AccountObserver;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.follow.service.FollowService;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.login.LoginProvider;
import com.tencent.qqliveaudiobox.login.interfaces.LoginListener;
import com.tencent.qqliveaudiobox.personalcenter.LayoutRes;
import com.tencent.qqliveaudiobox.personalcenter.PersonalCenterIds;
import com.tencent.qqliveaudiobox.personalcenter.StringRes;
import com.tencent.qqliveaudiobox.personalcenter.event.PlaceholderEvent;
import com.tencent.qqliveaudiobox.personalcenter.model.PersonalFollowUtils;
import com.tencent.qqliveaudiobox.routeradapter.RouterAdapter;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.ItemData;
import com.tencent.qqliveaudiobox.uicomponent.onaview.simplemodel.PersonalFeedModel;
import com.tencent.qqliveaudiobox.uicomponent.onaview.simplemodel.PersonalFollowModel;
import com.tencent.qqlive.utils.MainThreadUtils;
import com.tencent.smartscreen.video.api.IKTAccountStatusListener;
import com.tencent.smartscreen.video.api.KTAccountInfo;
import com.tencent.smartscreen.video.api.QueryResult;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class PersonalMineFragment extends PersonalFeedFragmentBase {
    private static final String TAG = "PersonalMineFragment";

    private PersonalMineView followView;
    private PersonalMineView topView;
    private UserLoginView loginView;

    /**
     * Picks the VIP or regular toast text for follow auto-play and is passed to loadFollows; it
     * starts as true.
     */
    public boolean isVip = true;

    /**
     * Kept as a string: only a case-insensitive "true" enables auto-play, and null or any other
     * text counts as false.
     */
    public String autoPlay;

    @Override
    protected int getContentLayoutId() {
        return LayoutRes.fragment_personal_mine;
    }

    @Override
    protected void bindViews(View rootView) {
        super.bindViews(rootView);

        topView = rootView.findViewById(PersonalCenterIds.history_view);
        followView = rootView.findViewById(PersonalCenterIds.follow_view);
        loginView = rootView.findViewById(PersonalCenterIds.user_login_view);

        // Both rows share one listener; the mode each row reports back is what tells a history
        // click from a follow click.
        followView.setPersonalMineViewListener(viewListener);
        topView.setPersonalMineViewListener(viewListener);


        // Added each time the views are bound; onDestroy removes both again.
        LoginProvider.getDelegate().addLoginListener(loginListener);
        AccountObserver.getInstance().register(accountListener);

        TvLog.info(TAG, "initView ");
    }

    @Override
    public void showEmpty() {
        if (topView != null) {
            topView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideEmpty() {
        // Empties the base list's items and redraws it before the history row is hidden.
        if (dataAdapter != null) {
            dataAdapter.getItems().clear();
            dataAdapter.refresh();
        }

        if (topView != null) {
            topView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideList() {
        // Here hideList hides the base list, because this page shows its data through
        // PersonalMineView rows.
        if (exposureRecyclerView != null) {
            exposureRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setList(ArrayList<ItemData> list) {
        super.setList(list);
        if (list != null) {
            if (topView != null) {
                // Mode 1 makes the row show the history title and report its clicks and
                // more-button presses as history.
                topView.setData(list, 1);
                if (list.size() > 0) {
                    // Example: with isAutoPlay "true" and a non-empty list, list.get(0) opens
                    // through openHistoryItem; with "false" or null nothing opens.
                    autoPlayFirstItem(list.get(0), Boolean.valueOf(autoPlay));
                }
                // Reset even when the list is empty, so later refreshes and the follow result do
                // not auto-open again.
                autoPlay = String.valueOf(false);
                topView.setVisibility(View.VISIBLE);
            }
        } else {
            topView.setVisibility(View.GONE);
        }
    }

    private void autoPlayFirstItem(ItemData item, boolean autoPlay) {
        if (autoPlay) {
            openHistoryItem(item);
        }
    }

    /**
     * Unlike openFollowItem, this URL has no lid and adds a toastText, taken from the VIP or
     * regular auto-play string according to isVip; the titles are appended as they are.
     */
    private void autoPlayFirstFollow(ItemData model) {
        // 带自动播放参数进入时，直接打开第一个追剧视频
        if (Boolean.valueOf(autoPlay) && (model instanceof PersonalFollowModel)) {
            PersonalFollowModel followModel = (PersonalFollowModel) model;
            StringBuilder jumpUrl = new StringBuilder("txaudiobox://v.qq.com/videodetail/VideoDetailActivity");
            jumpUrl.append("?cid=");
            jumpUrl.append(followModel.data.coverId);
            jumpUrl.append("&vid=");
            jumpUrl.append(followModel.data.videoId);
            jumpUrl.append("&coverTitle=");
            jumpUrl.append(followModel.data.coverTitle);
            jumpUrl.append("&videoTitle=");
            jumpUrl.append(followModel.data.videoTitle);
            if (isVip) {
                jumpUrl.append("&toastText=");
                jumpUrl.append(getResources().getString(StringRes.auto_play_tip_vip));
            } else {
                jumpUrl.append("&toastText=");
                jumpUrl.append(getResources().getString(StringRes.auto_play_tip));
            }
            RouterAdapter.open(getContext(), jumpUrl.toString());
        }
    }

    /**
     * Anything other than a PersonalFollowModel with non-null data is ignored. The detail URL uses
     * the txaudiobox scheme and an empty lid.
     */
    public void openFollowItem(ItemData item) {
        if (!(item instanceof PersonalFollowModel)) {
            return;
        }
        PersonalFollowModel video = (PersonalFollowModel) item;
        if (video == null || video.data == null) {
            return;
        }

        String cid = video.data.coverId;
        String vid = video.data.videoId;
        String coverTitle = video.data.coverTitle;
        String videoTitle = video.data.videoTitle;

        String url = "txaudiobox://v.qq.com/videodetail/VideoDetailActivity" +
                "?lid=" +
                "&cid=" + cid +
                "&vid=" + vid +
                "&coverTitle=" + coverTitle +
                "&videoTitle=" + videoTitle;

        // Opens with the fragment's context, while history items open with the activity.
        RouterAdapter.open(getContext(), url);
    }

    public void openHistoryItem(ItemData item) {
        if (!(item instanceof PersonalFeedModel)) {
            return;
        }

        PersonalFeedModel video = (PersonalFeedModel) item;
        if (video == null || video.data == null) {
            return;
        }

        String cid = video.data.coverId;
        String vid = video.data.videoId;
        String coverTitle = video.data.coverTitle;
        String videoTitle = video.data.videoTitle;

        // Example: a coverTitle of "A&B" becomes "A%26B", so it cannot split the query; cid and
        // vid are appended unencoded.
        String url = "txaudiobox://v.qq.com/videodetail/VideoDetailActivity" +
                "?lid=" +
                "&cid=" + cid +
                "&vid=" + vid +
                "&coverTitle=" + Uri.encode(coverTitle) +
                "&videoTitle=" + Uri.encode(videoTitle);
        RouterAdapter.open(getActivity(), url);
    }

    /**
     * Created along with the fragment, so it already exists when bindViews passes it to both rows.
     * Item types and actions match the modes set through setData: 1 is history, 2 is follow, and
     * other values do nothing.
     */
    PersonalMineView.PersonalMineViewListener viewListener = new PersonalMineView.PersonalMineViewListener() {
        public void onItemClicked(ItemData item, int type) {
            if (type == 2) {
                openFollowItem(item);
            } else if (type == 1) {
                openHistoryItem(item);
            }
        }

        // action is the mode of the row whose more button was clicked.
        public void onActionClicked(int action) {
            if (action == 1) {
                openFeedPage();
            } else if (action == 2) {
                openFollowPage();
            }
        }
    };

    private void openFeedPage() {
        com.evvira.rogers.vrouter.launcher.VRouter.getInstance()
                .build("/personalcenter/PersonalFeedActivity")
                .navigation(getContext());
    }

    /**
     * Opens the follow list screen with hasSubscribed set to true.
     */
    private void openFollowPage() {
        com.evvira.rogers.vrouter.launcher.VRouter.getInstance()
                .build("/personalcenter/PersonalFollowActivity")
                .withBoolean("hasSubscribed", true).navigation(getContext());
    }


    private LoginListener loginListener = new LoginListener() {
        @Override
        public void onLoginFinish(boolean isLoginSuccess, KTAccountInfo accountInfo) {
            // A failed login changes nothing on the page.
            if (!isLoginSuccess) {
                return;
            }
            TvLog.info(TAG, "onLogin ");
            // The login view is refreshed only when both the VIP card and the login view are
            // enabled in AppConfig.
            if (AppConfig.getInstance().isVipCardShown() && AppConfig.getInstance().isLoginViewEnabled()) {
                loginView.refreshLoginState();
            }
            // Follows reload 800 ms after a login, and 200 ms after a logout.
            refreshDataDelayed(800);
            // Reports the login state as page param pg_is_log: "1" here, "0" on logout.
            VideoReport.setPageParams(getActivity(), "pg_is_log", "1");
        }

        @Override
        public void onLogout() {
            TvLog.info(TAG, "onLogout");
            if (AppConfig.getInstance().isVipCardShown() && AppConfig.getInstance().isLoginViewEnabled())
                loginView.refreshLoginState();
            refreshDataDelayed(200);
            VideoReport.setPageParams(getActivity(), "pg_is_log", "0");
        }
    };

    @Subscribe
    public void onRightTitleClickEvent(PlaceholderEvent event) {
        //空方法为观察事件
    }

    private void refreshDataDelayed(int delayMillis) {
        TvLog.info(TAG, "refreshData ");
        MainThreadUtils.postOnMainDelayed(new Runnable() {
            @Override
            public void run() {
                requestFollowData();
            }
        }, delayMillis);
    }

    private void requestFollowData() {
        TvLog.info(TAG, "requestFollowData ");
        PersonalFollowUtils.loadFollows(new PersonalFollowUtils.FollowCallback() {
            @Override
            public void onResult(int errorCode, String errorMsg, java.util.ArrayList<ItemData> items) {
                // errorCode 0 is success. Code 5 calls showEmpty, which hides the history row, not
                // the follow row. Any other code goes to the base class's showError.
                if (errorCode == 0) {
                    if (items != null && items.size() > 0) {
                        followView.setData(items, 2);
                        // Opens the first follow item only if autoPlay is still "true", meaning
                        // the history result has not already reset it.
                        autoPlayFirstFollow(items.get(0));
                        followView.setVisibility(View.VISIBLE);
                    } else {
                        followView.setVisibility(View.GONE);
                    }
                    // Reset after any successful result, even an empty one.
                    autoPlay = String.valueOf(false);
                    FollowService.refreshFollowList(null, false);
                } else if (errorCode == 5) {
                    showEmpty();
                } else {
                    showError(errorCode);
                }
            }
        }, isVip);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only logged-in users reload follows on resume; otherwise the rows keep their current
        // state.
        if (AccountManager.getInstance().isLogin()) {
            requestFollowData();
        }
    }

    @Override
    public void onDestroy() {
        // Both listeners are removed before the base teardown runs.
        LoginProvider.getDelegate().removeLoginListener(loginListener);
        AccountObserver.getInstance().unregister(accountListener);
        super.onDestroy();
    }

    private AccountObserver.AccountListener accountListener = new AccountObserver.AccountListener() {
        @Override
        public void onVipChanged(QueryResult queryResult) {
            // Logs the vip value, or 0 when the query result is null.
            TvLog.info(TAG, "onGetUserVIPInfoFinish isVip=" + (queryResult == null ? 0 : queryResult.vip));
            if (AppConfig.getInstance().isVipCardShown() && AppConfig.getInstance().isLoginViewEnabled())
                loginView.refreshLoginState();
        }

        // onPageClose and onPayForPlayable do nothing on this page.
        @Override
        public void onPageClose() {

        }

        @Override
        public void onPayForPlayable(IKTAccountStatusListener.KTPayForPlayableType ktPayForPlayableType) {

        }
    };
}
