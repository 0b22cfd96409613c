/*
 * Builds and runs a personal-center settings screen. A fragment fills a RecyclerView with fixed
 * menu rows and sends each row click, by the row's jump key, to another page, a dialog or a policy
 * document. It also mirrors the same rows to a voice SDK. onCreateView inflates one of two
 * layouts, builds the list, registers login, account and EventBus listeners, and starts a
 * background fetch of a mini-pay URL; onDestroyView removes those registrations. onResume and
 * onPause add and remove the voice listener and scene, and matchCommand either scrolls the list or
 * finds a row by its desc and clicks it. Each row's layout style is set to its index in the items
 * list when it is built, and voice matching uses that value as the click position, so list order
 * and those values must stay in step.
 */
package com.tencent.qqliveaudiobox.personalcenter.view;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evvira.rogers.vrouter.annotation.Route;
import com.evvira.rogers.vrouter.launcher.VRouter;
import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlive.pulltorefreshx.PullToRefreshRecyclerView;
import com.tencent.qqlive.viewframe.ActivityConfig;
import com.tencent.qqliveaudiobox.account.AccountManager;
import com.tencent.qqliveaudiobox.account.AccountObserver;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.NightModeHelper;
import com.tencent.qqliveaudiobox.basicapi.RemoteSwitches;
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.login.LoginProvider;
import com.tencent.qqliveaudiobox.login.interfaces.LoginListener;
import com.tencent.qqliveaudiobox.personalcenter.LayoutRes;
import com.tencent.qqliveaudiobox.personalcenter.PersonalCenterIds;
import com.tencent.qqliveaudiobox.personalcenter.StringRes;
import com.tencent.qqliveaudiobox.personalcenter.dialog.MyVipDialog;
import com.tencent.qqliveaudiobox.personalcenter.model.PersonalFooterModel;
import com.tencent.qqliveaudiobox.personalcenter.model.PersonalLoginModel;
import com.tencent.qqliveaudiobox.personalcenter.presenter.PersonalCenterPresenter;
import com.tencent.qqliveaudiobox.uicomponent.activity.ActivityListManager;
import com.tencent.qqliveaudiobox.uicomponent.autosize.AutoSizeHelper;
import com.tencent.qqliveaudiobox.uicomponent.dialog.BenchiVipDialog;
import com.tencent.qqliveaudiobox.uicomponent.dialog.DialogHelper;
import com.tencent.qqliveaudiobox.uicomponent.event.RequestGiftStatusEvent;
import com.tencent.qqliveaudiobox.uicomponent.fragment.BaseMvpFragment;
import com.tencent.qqliveaudiobox.uicomponent.helper.AppScenarioModeManager;
import com.tencent.qqliveaudiobox.uicomponent.helper.DeviceModeHelper;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.ServiceRegistry;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.personalcenter.ListPersonalCenterLayout;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.personalcenter.PersonalCenterLayout;
import com.tencent.qqliveaudiobox.uicomponent.mvp.MvpView;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.ItemConfig;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.ItemData;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.SimpleAdapter;
import com.tencent.qqliveaudiobox.uicomponent.utils.PrivacyNavigator;
import com.tencent.qqliveaudiobox.uicomponent.utils.SharedCounter;
import com.tencent.qqliveaudiobox.voice.VoiceKeywordSynonyms;
import com.tencent.qqliveaudiobox.voice.vendor.VoiceSceneUtils;
import com.tencent.qqliveaudiobox.voice.voicematch.VoiceCommandUtils;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceControl;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceProxyDelegate;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdk;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdkContext;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.qqlivetv.dataparse.bean.personalcenter.PersonalCenterData;
import com.tencent.qqlivetv.dataparse.request.PersonalCenterRequest;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqliveaudiobox.business_network.NetworkServiceHolder;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.smartscreen.video.api.IKTAccountStatusListener;
import com.tencent.smartscreen.video.api.KTAccountInfo;
import com.tencent.smartscreen.video.api.QueryResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;

/**
 * Fragment behind the personal-center route; it serves as its own MVP view, with
 * PersonalCenterPresenter supplied by createPresenter. The row list and adapter are rebuilt by
 * buildItems, the VIP dialog is created lazily, and jumpedToSecondary blocks repeat launches of
 * the secondary page until resume or a configuration change.
 */
@ActivityConfig(openHardWardAccelerated = true, openPageGesture = false, openPendingTransition = true)
@Route(path = "/personalcenter/PersonalSettingFragment")
public class PersonalSettingFragment extends BaseMvpFragment<PersonalCenterPresenter> implements MvpView {
    /**
     * Also used as the voice scene key for VoiceSdk.reportScene, VoiceSdk.reportEvent and
     * VoiceProxyDelegate.sendJson, so onPause removes the scene registered under this same string.
     */
    private static final String TAG = "PersonalSettingFragment";

    /**
     * Set in initRecyclerView; it stays null if the fragment had no context at that point, which
     * makes doMove return false.
     */
    private PullToRefreshRecyclerView recyclerView;
    private Map<String, Fragment> fragmentMap = new HashMap<>();
    private int fragmentIndex = 0;
    private PersonalCenterLayout layoutConfig;
    /**
     * Written from the network callback in requestMiniPay; null until a reply with a non-empty URL
     * arrives, and handleClickVip passes whatever value it holds at click time.
     */
    private String miniPayUrl;

    private SimpleAdapter adapter;
    /**
     * Created lazily by handleClickVip and reused while it exists; cleared by the dialog's dismiss
     * listener and in onDestroy, so the next VIP click builds a fresh one.
     */
    private MyVipDialog vipDialog;
    /**
     * Rows in display order; an index in this list is the click position used by handleItemClick.
     * Created in initRecyclerView, and cleared and refilled in place on gift-status events.
     */
    private ArrayList<ItemData> items;
    /**
     * Found only in user-card mode (VIP card shown and user card enabled); the listeners guard
     * every refreshLoginState call with the same two flags.
     */
    private UserLoginView userLoginView;
    private View rootView;
    /**
     * Set when the secondary page is launched and reset in onResume and onConfigurationChanged, so
     * a second tap or voice command before coming back here is ignored.
     */
    private boolean jumpedToSecondary;

    /**
     * Handles the six scroll commands that matchCommand forwards: up, previous and top jump to the
     * first page; down, next and bottom jump to the last. Returns false when the fragment is not
     * visible or the list was never created, leaving the command unclaimed; otherwise it reports
     * the command as handled.
     */
    private boolean doMove(String cmd) {
        TvLog.debug(TAG, "doMove = " + visible);
        if (!visible) {
            return false;
        }
        if (recyclerView != null) {
            if (TextUtils.equals(cmd, "TV_KEYEVENT_UP") || TextUtils.equals(cmd, "CUR_PAGE_CONTROL_PREV") || TextUtils
                .equals(cmd, "TV_KEYEVENT_TOP")) {
                VoiceCommandUtils.scrollToFirstPage(recyclerView);
            } else if (TextUtils.equals(cmd, "TV_KEYEVENT_DOWN") || TextUtils
                .equals(cmd, "CUR_PAGE_CONTROL_NEXT") || TextUtils.equals(cmd, "TV_KEYEVENT_BOTTOM")) {
                VoiceCommandUtils.scrollToLastPage(recyclerView);
            }
            return true;
        }
        return false;
    }

    private void openAbout() {
    	VRouter.getInstance()
            .build("/personalcenter/PersonalAboutActivity")
            .navigation(getActivity());
    }

    private void initLayoutFlags() {

    }

    private void initExtraViews() {

    }

    /**
     * Builds a new gift dialog on each click; no reference is kept.
     */
    private void showVipGiftDialog() {
    	new BenchiVipDialog(getActivity()).show();
    }

    /**
     * Dispatches a row by its jump key. The position is checked against items first, so an
     * out-of-range index from voice matching does nothing, and keys not listed fall to default and
     * do nothing. Example: in tool mode with the login row first, a voice command matching
     * 0_setting yields layout style 2. items.get(2) is the setting row, and its key opens the
     * secondary page with type 2.
     */
    private void handleItemClick(int position) {
        if (items == null || position < 0 || position >= items.size()) {
            return;
        }
        String linkUrl = ((ItemConfig)(items.get(position).data)).getJumpUrl();
        switch (linkUrl) {
            case "setting":
                // The setting row opens the secondary page as type 2 and the tool row as type 1;
                // both share the jumpedToSecondary guard.
                openSecondary(2);
                return;
            case "my_collection":
                openCollection();
                return;
            case "history":
                openHistory();
                return;
            case "feedback":
                openFeedback();
                return;
            case "vip":
                handleClickVip();
                return;
            case "vip_gift":
                showVipGiftDialog();
                return;
            case "my_subscribed":
                openSubscribed();
                return;
            case "tool":
                openSecondary(1);
                return;
            case "tenvideo":
                openAbout();
                return;
            case "protocol":
                openLicense();
                return;
            case "personalInfo":
                openPrivacyPolicy();
                return;
            case "thirdInfo":
                openThirdPartyInfo();
                return;
            default:
                break;
        }
    }

    /**
     * When the remote mini-pay switch is on, goes straight to the mini-pay page with the cached
     * URL and never touches the dialog. Otherwise it shows the VIP dialog, tagging it with a page
     * id for reporting before it is displayed.
     */
    private void handleClickVip() {
    	if (RemoteSwitches.isMiniPayShown()) {
    		VRouter.getInstance()
                .build("/personalcenter/MiniPayActivity")
                .withString("miniPayUrl", miniPayUrl)
                .navigation();
            return;
        }
        // An existing dialog is reused rather than stacked; the dismiss listener below clears the
        // field so the next click creates a new one.
        if (vipDialog == null) {
           vipDialog = new MyVipDialog(getActivity(), new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    TvLog.debug(TAG, "handleClickVip onDissmiss ");
                    vipDialog = null;
                    // 关闭后重新拉取一次账号信息
                    AccountManager.getInstance().refreshAccount();
                }
            });
        }
        VideoReport.setPageId(vipDialog, "page_personal_center_vip");
        DialogHelper.showDialog(vipDialog);
   }

    private void openFeedback() {
    	VRouter.getInstance()
            .build("/personalcenter/FeedbackActivity")
            .navigation(getActivity());
    }

    private void openCollection() {
		VRouter.getInstance()
            .build("/personalcenter/PersonalFollowActivity")
            .navigation(getActivity());
    }

    private void openHistory() {
        VRouter.getInstance()
            .build("/personalcenter/PersonalFeedActivity")
            .navigation(getActivity());
    }

    /**
     * The three policy openers differ only in the document URL, the title resource and the command
     * string passed last to PrivacyNavigator.
     */
    private void openPrivacyPolicy() {
        PrivacyNavigator.openPolicy(
            getActivity(),
            "https://privacy.example/document/preview/personal-info",
            StringRes.personal_info,
            "VIDEO_REDIRECT_CLOSE_COLLECTED_PII");
    }

    private void openLicense() {
        PrivacyNavigator.openPolicy(
            getActivity(),
            "https://rules.example/rule/preview/license-agreement",
            StringRes.protocol,
            "VIDEO_REDIRECT_CLOSE_PROGRAM_LICENSE_AGREEMENT");
    }

    /**
     * Launches the secondary page at most once per stay on this screen. The flag is set after
     * navigation is requested and cleared again in onResume and onConfigurationChanged.
     */
    private void openSecondary(int type) {
        if (jumpedToSecondary) {
            TvLog.info(TAG, "is already jump to secondary page, need not response again");
            return;
        }
        VRouter.getInstance()
            .build("/personalcenter/PersonalCenterSecondaryActivity")
            .withInt("pageType", type)
            .navigation(getActivity());
        jumpedToSecondary = true;
    }

	/**
	 * Goes to the same follow page as the collection row; the only difference is the hasSubscribed
	 * flag set to true.
	 */
	private void openSubscribed() {
		VRouter.getInstance()
            .build("/personalcenter/PersonalFollowActivity")
            .withBoolean("hasSubscribed", true)
            .navigation(getActivity());
	}

    private void openThirdPartyInfo() {
        PrivacyNavigator.openPolicy(
            getActivity(),
            "https://privacy.example/document/preview/third-party-sharing",
            StringRes.third_info,
            "VIDEO_REDIRECT_CLOSE_TP_SHARE_PII");
    }

    /**
     * Only PersonalFooterModel rows dispatch clicks, so a PersonalLoginModel at the head of the
     * list never reaches handleItemClick through this listener. The adapter must exist first,
     * which is why buildItems calls this last.
     */
    private void setupItemListener() {
        if (adapter == null) {
            return;
        }
        adapter.setOnItemListener(new SimpleAdapter.ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder view, int position) {
                if (items.get(position) instanceof PersonalFooterModel) {
                    ((PersonalFooterModel)items.get(position)).item.getLayoutStyle();
                    handleItemClick(position);
                }
            }
        });
    }

    /**
     * Prepares the list and then fills it, using the layout config registered for
     * PersonalCenterActivity. If that config is null, the span, gravity and padding setup is
     * skipped but the rows are still built. items must be created before buildItems, which appends
     * to it.
     */
    private void initRecyclerView(View rootView) {
        if (getContext() == null) {
            return;
        }
        // Standalone mode shows the extra header and keeps the list's layout height unchanged.
        if (AppConfig.getInstance().isStandaloneMode()) {
            rootView.findViewById(PersonalCenterIds.standalone_header).setVisibility(View.VISIBLE);
        }
        recyclerView = rootView.findViewById(PersonalCenterIds.personal_list);
        recyclerView.setContentDescription(AppContext.getContext().getString(StringRes.personal_center_list));
        initExtraViews();
        layoutConfig = (PersonalCenterLayout)ServiceRegistry.getInstance(PersonalCenterActivity.class);
        // Outside standalone mode the list height comes from the dialog width of the top activity,
        // or of the application context when no activity is on top, and also depends on whether
        // the config is the list layout.
        if (!AppConfig.getInstance().isStandaloneMode()) {
            recyclerView.getLayoutParams().height = DisplayUtils.getDialogWidth(
                ActivityListManager.getTopActivity() == null ? AppContext.getContext() : ActivityListManager.getTopActivity(),
                layoutConfig instanceof ListPersonalCenterLayout);
        }
        if (layoutConfig != null) {
            layoutConfig.setupRecyclerView(recyclerView, getContext(), layoutConfig.getSpanCount());
            layoutConfig.applyCenterGravity(rootView);
            recyclerView.setPadding(layoutConfig.getHorizontalMargin(), 0, 0, 0);
        }
        items = new ArrayList<>();
        buildItems();
    }

	/**
	 * Fetches personal-center data on a worker thread and keeps only its mini-pay URL. Missing
	 * data, an empty URL or a failure is logged and leaves miniPayUrl unchanged.
	 */
	private void requestMiniPay() {
		PersonalCenterRequest personalCenterRequest = new PersonalCenterRequest();
        NetworkServiceHolder.getNetworkService().getOnSubThread(personalCenterRequest, new ITVResponse<PersonalCenterData>() {
            @Override
            public void onSuccess(PersonalCenterData data, boolean isCached) {
                if (data != null && !TextUtils.isEmpty(data.getMiniPayUrl())) {
                    TvLog.info(TAG, "requestMiniPay succeed");
                    miniPayUrl = data.getMiniPayUrl();
                } else {
                    TvLog.info(TAG, "requestMiniPay succeed but data is invalid");
                }
            }

            @Override
            public void onFailure(TVRespErrorData tvRespErrorData) {
                TvLog.error(TAG, "requestMiniPay failed:" + tvRespErrorData);
            }
        });
	}

    /**
     * Appends all rows to items and binds a new adapter. Each row's layout style is items.size()
     * at the moment the row is built, which is the index it will occupy. Example: without the
     * login row, tool or history is 0, setting 1, vip 2, feedback 3, about 4, protocol 5, personal
     * info 6 and third-party info 7. With the login row, every value shifts up by one. Voice
     * matching depends on this, so rows must keep being appended this way.
     */
    private void buildItems() {
        // In user-card mode the login state is shown by a separate view in the layout. Otherwise a
        // login row is inserted at index 0 before any other row, which is why later styles then
        // start at 1.
        if (AppConfig.getInstance().isVipCardShown() && AppConfig.getInstance().isUserCardEnabled()) {
            userLoginView = rootView.findViewById(PersonalCenterIds.user_login_view);
        } else {
            items.add(0, new PersonalLoginModel());
        }
        // Each row's voice tags come from this shared map, keyed by the row's desc; a desc missing
        // from the map gives null tags.
        HashMap<String, String[]> synonyms = VoiceKeywordSynonyms.synonyms;
        // History mode puts a history row in the first menu slot; otherwise a tool row takes that
        // slot and opens the secondary page as type 1.
        if (DeviceModeHelper.isHistoryMode()) {
            ItemConfig historyItem = new ItemConfig.Builder()
                .setTitle(getResources().getString(StringRes.history))
                .setSubtitle("")
                .setImageUrl("")
                .setShowSubtitle(false)
                .setShowTitle(true)
                .setClickable(true)
                .setDesc("0_history")
                .setTags(synonyms.get("0_history"))
                .setJumpUrl("history")
                .setLayoutStyle(items.size())
                .setPersonalCenter(layoutConfig)
                .build();
            items.add(new PersonalFooterModel(historyItem));
        } else {
            ItemConfig toolItem = new ItemConfig.Builder()
                .setTitle(getResources().getString(StringRes.tool))
                .setSubtitle("")
                .setImageUrl(null)
                .setShowSubtitle(false)
                .setShowTitle(true)
                .setDesc("0_tool")
                .setTags(synonyms.get("0_tool"))
                .setClickable(true)
                .setJumpUrl("tool")
                .setLayoutStyle(items.size())
                .setPersonalCenter(layoutConfig).build();
            items.add(new PersonalFooterModel(toolItem));
        }
        recyclerView.setHeaderLoadingLayout(null);
        ItemConfig setting = new ItemConfig.Builder()
            .setTitle(getResources().getString(StringRes.setting))
            .setSubtitle("")
            .setImageUrl(null)
            .setShowSubtitle(false)
            .setShowTitle(true)
            .setDesc("0_setting")
            .setTags(synonyms.get("0_setting"))
            .setClickable(true).setJumpUrl("setting")
            .setLayoutStyle(items.size())
            .setPersonalCenter(layoutConfig)
            .build();
        items.add(new PersonalFooterModel(setting));
        ItemConfig vipData = new ItemConfig.Builder()
            .setTitle(getResources().getString(StringRes.vip))
            .setSubtitle("").setImageUrl("")
            .setShowSubtitle(false)
            .setShowTitle(true)
            .setDesc("0_vip").setTags(synonyms.get("0_vip"))
            .setClickable(true).setJumpUrl("vip")
            .setLayoutStyle(items.size())
            .setPersonalCenter(layoutConfig)
            .build();
        items.add(new PersonalFooterModel(vipData));

        // The feedback row's voice tags are its own localized title rather than an entry from the
        // synonyms map.
        ItemConfig feedback = new ItemConfig.Builder()
            .setTitle(getResources().getString(StringRes.feedback))
            .setSubtitle("")
            .setImageUrl("")
            .setShowSubtitle(false)
            .setShowTitle(true)
            .setDesc("0_feedback")
            .setTags(new String[] {getResources().getString(StringRes.feedback)})
            .setClickable(true)
            .setJumpUrl("feedback")
            .setLayoutStyle(items.size())
            .setPersonalCenter(layoutConfig)
            .build();
        items.add(new PersonalFooterModel(feedback));
        ItemConfig items1 = new ItemConfig.Builder()
            .setTitle(getResources().getString(StringRes.about))
            .setSubtitle("")
            .setImageUrl("")
            .setShowSubtitle(false)
            .setShowTitle(true)
            .setDesc("0_tenvideo")
            .setTags(synonyms.get("0_tenvideo"))
            .setClickable(true)
            .setJumpUrl("tenvideo")
            .setLayoutStyle(items.size())
            .setPersonalCenter(layoutConfig)
            .build();
        items.add(new PersonalFooterModel(items1));
        ItemConfig protocol = new ItemConfig.Builder()
            .setTitle(getResources().getString(StringRes.protocol))
            .setSubtitle("")
            .setImageUrl("")
            .setShowSubtitle(false)
            .setShowTitle(true)
            .setDesc("0_protocol")
            .setTags(synonyms.get("0_protocol"))
            .setClickable(true)
            .setJumpUrl("protocol")
            .setLayoutStyle(items.size())
            .setPersonalCenter(layoutConfig)
            .build();
        items.add(new PersonalFooterModel(protocol));
        ItemConfig personalInfo = new ItemConfig.Builder()
            .setTitle(getResources().getString(StringRes.personal_info))
            .setSubtitle("")
            .setImageUrl("")
            .setShowSubtitle(false)
            .setShowTitle(true)
            .setDesc("0_personalInfo")
            .setTags(synonyms.get("0_personalInfo"))
            .setClickable(true)
            .setJumpUrl("personalInfo")
            .setLayoutStyle(items.size())
            .setPersonalCenter(layoutConfig)
            .build();
        items.add(new PersonalFooterModel(personalInfo));
        // The third-party row is always added, but it is clickable only when the config enables
        // it.
        ItemConfig thirdInfo = new ItemConfig.Builder()
            .setTitle(getResources().getString(StringRes.third_info))
            .setSubtitle("")
            .setImageUrl("")
            .setShowSubtitle(false)
            .setShowTitle(true)
            .setDesc("0_thirdInfo")
            .setTags(synonyms.get("0_thirdInfo"))
            .setClickable(AppConfig.getInstance().isThirdInfoEnabled())
            .setJumpUrl("thirdInfo")
            .setLayoutStyle(items.size())
            .setPersonalCenter(layoutConfig)
            .build();
        items.add(new PersonalFooterModel(thirdInfo));

        // A new adapter is created on every build, so a gift-status rebuild replaces the adapter
        // rather than notifying the old one, and the click listener is attached again.
        adapter = new SimpleAdapter(getContext(), items);
        recyclerView.setAdapter(adapter);
        setupItemListener();
    }

    /**
     * Failed logins are ignored. On success and on logout, the rows are redrawn, the voice scene
     * is reported and sent again, the user card is refreshed in user-card mode, and the page
     * parameter pg_is_log is set to 1 or 0.
     */
    private LoginListener loginListener = new LoginListener() {
        @Override
        public void onLoginFinish(boolean success, KTAccountInfo info) {
            if (!success) {
                return;
            }
            TvLog.info(TAG, "onLogin ");
            adapter.notifyDataSetChanged();
            reportSceneData();
            syncVoiceItems();
            if (AppConfig.getInstance().isVipCardShown() && AppConfig.getInstance().isUserCardEnabled()) {
                userLoginView.refreshLoginState();
            }
            VideoReport.setPageParams(getActivity(), "pg_is_log", "1");
        }

        @Override
        public void onLogout() {
            TvLog.info(TAG, "onLogout");
            adapter.notifyDataSetChanged();
            reportSceneData();
            syncVoiceItems();
            if (AppConfig.getInstance().isVipCardShown() && AppConfig.getInstance().isUserCardEnabled()) {
                userLoginView.refreshLoginState();
            }
            VideoReport.setPageParams(getActivity(), "pg_is_log", "0");
        }
    };

    /**
     * Acts only on VIP changes: rows are redrawn and, in user-card mode, the user card is
     * refreshed. A null result is logged as 0.
     */
    private AccountObserver.AccountListener accountListener = new AccountObserver.AccountListener() {

        @Override
        public void onPayForPlayable(IKTAccountStatusListener.KTPayForPlayableType payForPlayableType) {

        }

        @Override
        public void onVipChanged(QueryResult result) {
            TvLog.info(TAG, "onGetUserVIPInfoFinish isVip=" + (result == null ? 0 : result.vip));
            adapter.notifyDataSetChanged();
            if (AppConfig.getInstance().isVipCardShown() && AppConfig.getInstance().isUserCardEnabled()) {
                userLoginView.refreshLoginState();
            }
        }

        @Override
        public void onPageClose() {

        }
    };

	/**
	 * Adds one voice intent per row to array. A row whose data is an ItemConfig contributes its
	 * desc and tags when desc is non-empty. Any other row contributes a login-page or exit-login
	 * intent, chosen by the current login state, with the matching synonyms.
	 */
	public void collectVoiceContent(JSONArray array) {
		for (ItemData item:items) {
			if (item.data instanceof ItemConfig) {
				String desc = ((ItemConfig)item.data).getDesc();
				if (!TextUtils.isEmpty(desc)) {
					array.put(VoiceSceneUtils.buildVisionIntentJson(desc, "",
						((ItemConfig)item.data).getTags()));
				}
			} else {
				array.put(VoiceSceneUtils.buildVisionIntentJson((AccountManager.getInstance().isLogin() ? "VIDEO_REDIRECT_LOGIN_PAGE" : "VIDEO_REDIRECT_EXIT_LOGIN_PAGE"), "",
					AccountManager.getInstance().isLogin() ? VoiceKeywordSynonyms.synonyms.get("VIDEO_REDIRECT_LOGIN_PAGE") :VoiceKeywordSynonyms.synonyms.get("VIDEO_REDIRECT_EXIT_LOGIN_PAGE") ));
			}
		}
	}

	/**
	 * Sends the current rows to the voice proxy as scene content under TAG. Does nothing until the
	 * voice SDK context reports ready; called on resume and after login changes.
	 */
	protected void syncVoiceItems() {
		if (!VoiceSdkContext.getInstance().isVoiceReady()) {
			return;
		}
		JSONArray array = new JSONArray();
		collectVoiceContent(array);

		if (TextUtils.equals("audiobox_xiaomi", "car_rox")) {
			VoiceProxyDelegate.getInstance().setSceneCommand("move_up_down", array);
		}

		VoiceProxyDelegate.getInstance()
				.sendJson(TAG, VoiceSceneUtils.toSceneContentJson(array));
	}

    /**
     * Entry point for voice commands. The six scroll commands go to doMove. Any other command is
     * compared with each row's desc, and the first match is clicked through its layout style,
     * which equals its index. Returns false when nothing matches, so the command is not consumed.
     */
    @Override
    public boolean matchCommand(String cmd, String text) {
        TvLog.info(TAG, "onVoiceExecute = " + cmd);
        if (TextUtils.equals(cmd, "TV_KEYEVENT_UP") || TextUtils
            .equals(cmd, "TV_KEYEVENT_DOWN")
            || TextUtils.equals(cmd, "CUR_PAGE_CONTROL_PREV") || TextUtils
            .equals(cmd, "CUR_PAGE_CONTROL_NEXT")
            || TextUtils.equals(cmd, "TV_KEYEVENT_TOP") || TextUtils
            .equals(cmd, "TV_KEYEVENT_BOTTOM")) {
            return doMove(cmd);
        } else {
            for (ItemData itemData : items) {
                if (itemData.data instanceof ItemConfig &&
                    TextUtils.equals(cmd, ((ItemConfig)itemData.data).getDesc())) {
                    handleItemClick(((ItemConfig)itemData.data).getLayoutStyle());
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reports the desc-to-tags pairs of the current rows as this fragment's voice scene. Runs only
     * when voice is available and the feature is enabled; rows with an empty desc or
     * non-ItemConfig data are left out.
     */
    protected void reportSceneData() {
        if (VoiceSdkContext.getInstance().isVoiceAvailable() && VoiceSdkContext.getInstance().isFeatureEnabled()) {
            HashMap<String, String[]> map = new HashMap<>();
            for (ItemData itemData : items) {
                if (itemData.data instanceof ItemConfig) {
                    String desc = ((ItemConfig)(itemData.data)).getDesc();
                    if (!TextUtils.isEmpty(desc)) {
                        map.put(desc, ((ItemConfig)itemData.data).getTags());
                    }
                }
            }
            VoiceSdk.reportScene(TAG, TAG, map);
        }
    }

    /**
     * Scene-map callback; ignored until both the list and the rows exist.
     */
    @Override
    public void onSceneMapLoaded(HashMap<String, String[]> map) {
        TvLog.debug(TAG, "voice onVoiceQuery");
        if (recyclerView != null && items != null) {
            VoiceCommandUtils.registerVisibleContent(recyclerView, items, map);
        }
    }

    /**
     * Keeps an existing VIP dialog in step with night mode and clears the secondary-page guard, so
     * that page can be opened again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (vipDialog != null) {
            vipDialog.setBindingMode(NightModeHelper.isNightMode(newConfig));
        }
        jumpedToSecondary = false;
    }

    /**
     * Chooses the user-card layout when both the VIP card and user card flags are on, matching the
     * check in buildItems. rootView must be assigned before initRecyclerView, because buildItems
     * reads it to find the user card view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (AppConfig.getInstance().isVipCardShown() && AppConfig.getInstance().isUserCardEnabled()) {
            rootView = inflater.inflate(LayoutRes.fragment_personal_setting_user_card, container, false);
        } else {
            rootView = inflater.inflate(LayoutRes.fragment_personal_setting, container, false);
        }
        initRecyclerView(rootView);

        initLayoutFlags();
        // These three registrations are undone in onDestroyView, when the view is destroyed.
        LoginProvider.getDelegate().addLoginListener(loginListener);
        AccountObserver.getInstance().register(accountListener);
        EventBus.getDefault().register(this);
        AutoSizeHelper.adaptToActivity(getActivity());
        // Started after the list is built; the URL arrives later on a worker thread and is read
        // only when the VIP row is clicked.
        requestMiniPay();
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(PersonalSettingFragment.this, rootView);
        return rootView;
    }

    /**
     * Undoes the registrations from onCreateView before the base class tears down the view.
     */
    @Override
    public void onDestroyView() {
        LoginProvider.getDelegate().removeLoginListener(loginListener);
        AccountObserver.getInstance().unregister(accountListener);
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Drops the dialog reference when the fragment itself is destroyed.
     */
    @Override
    public void onDestroy() {
        vipDialog = null;
        super.onDestroy();
    }

    /**
     * Mirrors onResume: stops receiving voice commands, reports a scene event when voice is
     * available and enabled, and removes the scene sent under TAG.
     */
    @Override
    public void onPause() {
        super.onPause();
        VoiceControl.removeListener(this);
        if (VoiceSdkContext.getInstance().isVoiceAvailable() && VoiceSdkContext.getInstance().isFeatureEnabled()) {
            VoiceSdk.reportEvent(TAG);
        }
        VoiceProxyDelegate.getInstance().removeScene(TAG);
    }

    /**
     * Rebuilds every row when a gift-status event arrives, skipped while layoutConfig is null.
     * items is cleared in place, so the layout styles restart from 0 and any login row is inserted
     * again at index 0.
     */
    @Subscribe
    public void onRequestGiftStatusEvent(RequestGiftStatusEvent event) {
        TvLog.info(TAG, "onRequestGiftStatusEvent,vipStatus:" + SharedCounter.count);
        if (layoutConfig == null) {
            TvLog.info(TAG, "config = null");
            return;
        }
        items.clear();
        buildItems();
    }

    /**
     * Registers for voice commands, lets the secondary page open again, then reports and sends the
     * voice scene for the rows now shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        VoiceControl.addListener(this);
        jumpedToSecondary = false;
        reportSceneData();
        syncVoiceItems();
    }

    @Override
    protected PersonalCenterPresenter createPresenter() {
        return new PersonalCenterPresenter();
    }

}
