/*
 * Shows one of three secondary personal-center pages, chosen by pageType from the launching
 * intent: 1 lists history and subscriptions, 2 builds the settings rows, and 3 offers a
 * follow-system switch plus a day/night selector. onCreate registers a list or grid layout for the
 * screen ratio, then setupContentView fills items and binds a SimpleAdapter whose click listener
 * routes by pageType. The same items list feeds the voice layer: resume reports each row's desc
 * and tags as scene commands, and matchCommand maps a spoken desc back to the tap handler. Cache
 * clearing runs on the IO pool through ClearCacheTask, which later calls back into
 * updateCacheSizeItem.
 */
package com.tencent.qqliveaudiobox.personalcenter.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evvira.rogers.vrouter.annotation.Route;
import com.evvira.rogers.vrouter.launcher.VRouter;
import com.tencent.qmethod.pandoraex.monitor.MethodMonitor;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.pulltorefreshx.PullToRefreshRecyclerView;
import com.tencent.qqlive.utils.CommonUtils;
import com.tencent.qqlive.utils.ScreenUtils;
import com.tencent.qqlive.utils.ThreadManager;
import com.tencent.qqlive.viewframe.ActivityConfig;
import com.tencent.qqliveaudiobox.account.AccountManager;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.NightModeHelper;
import com.tencent.qqliveaudiobox.basicapi.RemoteSwitches;
import com.tencent.qqliveaudiobox.basicapi.toast.ToastHelper;
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.basicapi.utils.FileUtils2;
import com.tencent.qqliveaudiobox.basicapi.utils.FormatUtils;
import com.tencent.qqliveaudiobox.kv.config.BooleanKvConfig;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.login.LoginProvider;
import com.tencent.qqliveaudiobox.login.interfaces.LoginListener;
import com.tencent.qqliveaudiobox.personalcenter.DrawableRes;
import com.tencent.qqliveaudiobox.personalcenter.LayoutRes;
import com.tencent.qqliveaudiobox.personalcenter.PersonalCenterIds;
import com.tencent.qqliveaudiobox.personalcenter.StringRes;
import com.tencent.qqliveaudiobox.personalcenter.dialog.ExitLoginDialog;
import com.tencent.qqliveaudiobox.personalcenter.dialog.FloatViewPermissionDialog;
import com.tencent.qqliveaudiobox.personalcenter.dialog.SignOutDialog;
import com.tencent.qqliveaudiobox.personalcenter.event.FloatViewEvent;
import com.tencent.qqliveaudiobox.personalcenter.event.ThemeModeEvent;
import com.tencent.qqliveaudiobox.personalcenter.item.SettingItem;
import com.tencent.qqliveaudiobox.personalcenter.model.PersonalFooterModel;
import com.tencent.qqliveaudiobox.uicomponent.activity.ActivityListManager;
import com.tencent.qqliveaudiobox.uicomponent.activity.TitleBarActivity;
import com.tencent.qqliveaudiobox.uicomponent.autosize.AutoSizeHelper;
import com.tencent.qqliveaudiobox.uicomponent.dialog.DialogHelper;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.GlobalUIManager;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.ServiceRegistry;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.personalcenter.GridServerPersonalCenterLayout;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.personalcenter.ListPersonalCenterLayout;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.personalcenter.PersonalCenterLayout;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.ItemConfig;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.ItemData;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.SimpleAdapter;
import com.tencent.qqliveaudiobox.uicomponent.permission.PermissionManager;
import com.tencent.qqliveaudiobox.voice.VoiceKeywordSynonyms;
import com.tencent.qqliveaudiobox.voice.vendor.VoiceSceneUtils;
import com.tencent.qqliveaudiobox.voice.voicematch.VoiceCommandUtils;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceProxyDelegate;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdk;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdkContext;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.smartscreen.video.api.KTAccountInfo;
import com.tencent.smartscreen.video.api.VideoServiceLocator;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;

@ActivityConfig(openPageGesture = false, openPendingTransition = true)
@Route(path = "/personalcenter/PersonalCenterSecondaryActivity")
public class PersonalCenterSecondaryActivity extends TitleBarActivity {
    private static final String TAG = "PersonalCenterSecondaryActivity";
    /**
     * Page selector, 1, 2 or 3; any other value gives an empty list and an empty title. It is
     * public so the generated injector can write it in onCreate before the page is built.
     */
    public int pageType;
    private SimpleAdapter adapter;
    private SignOutDialog signOutDialog;
    private ExitLoginDialog exitLoginDialog;
    private PullToRefreshRecyclerView recyclerView;
    /**
     * Shared by the adapter, the click handlers and the voice methods, so row order must match the
     * positions used in onSettingItemClick, clickSkipStartItem and updateCacheSizeItem.
     */
    private ArrayList<ItemData> items = new ArrayList<>();
    private boolean initialized = false;
    @Override
    public void onSceneMapLoaded(HashMap<String, String[]> sceneMap) {
        TvLog.debug(TAG, "voice onVoiceQuery");
        if (recyclerView != null && items != null) {
            VoiceCommandUtils.registerVisibleContent(recyclerView, items, sceneMap);
            if (pageType == 3 && findViewById(PersonalCenterIds.ui_mode_select_layout).getVisibility() == View.VISIBLE) {
                sceneMap.put("0_select_day_mode", VoiceKeywordSynonyms.synonyms.get("0_select_day_mode"));
                sceneMap.put("select_night_mode", VoiceKeywordSynonyms.synonyms.get("select_night_mode"));
            }
        }
    }

    /**
     * Builds items for the current pageType and installs a new adapter. It runs again on logout,
     * which is why case 2 clears the list first. The layout registered by updateLayoutConfig must
     * already be in ServiceRegistry, because the RecyclerView and every row take it from there; a
     * null layout skips setupRecyclerView.
     */
    private void setupContentView() {
        HashMap<String, String[]> synonyms = VoiceKeywordSynonyms.synonyms;

        recyclerView = findViewById(PersonalCenterIds.recycler_view);
        recyclerView.setContentDescription(AppContext.getContext().getString(StringRes.personal_center_list));
        recyclerView.getLayoutParams().height = DisplayUtils.getDialogWidth(AppContext.getContext(), getScreenLayoutType() == GlobalUIManager.SMALL_COUNT);
        PersonalCenterLayout personalCenter = (PersonalCenterLayout) ServiceRegistry.getInstance(PersonalCenterSecondaryActivity.class);
        if (personalCenter != null) {
            personalCenter.setupRecyclerView(recyclerView, this, personalCenter.getSpanCount());
        }
        recyclerView.setHeaderLoadingLayout(null);
        switch (pageType) {
            case 1:
                // Each row's layoutStyle is its 1-based position, and matchCommand subtracts one
                // to get a click position. History is 1, so position 0 opens the feed page;
                // subscriptions is 2, so position 1 opens the follow page.
                ItemConfig historyItem = new ItemConfig.Builder().setTitle(getResources().getString(StringRes.history))
                        .setSubtitle("").setTags(synonyms.get("0_history")).setDesc("0_history").setImageUrl("").setShowSubtitle(false)
                        .setShowTitle(true).setClickable(true).setJumpUrl("history").setLayoutStyle(1).setPersonalCenter(personalCenter).build();
                ItemConfig subscribedItem = new ItemConfig.Builder().setTitle(getResources().getString(StringRes.my_subscribed))
                        .setSubtitle("").setTags(synonyms.get("0_my_subscribed")).setDesc("0_my_subscribed").setImageUrl("").setShowSubtitle(false)
                        .setShowTitle(true).setClickable(true).setJumpUrl("my_subscribed").setLayoutStyle(2).setPersonalCenter(personalCenter).build();
                items.add(0, new PersonalFooterModel(historyItem));
                items.add(1, new PersonalFooterModel(subscribedItem));
                break;
            case 2:
                // A logout calls this again on the same list, so without this clear every settings
                // row would appear twice.
                items.clear();
                final int uimode = RemoteSwitches.getUiMode();
                // UI mode 1 means follow system, 2 light and anything else dark. The result is the
                // display-mode subtitle, which onConfigurationChanged later replaces with resource
                // strings.
                String back = uimode == 1 ? "跟随系统" :
                        (uimode == 2 ? "浅色模式" : "深色模式");

                // items.size() + 1 is taken before the row is added, so it equals the row's
                // 1-based position once added. The display-mode row gets 1 even when search assist
                // is off and the row is left out; the skip row then also gets 1.
                ItemConfig displayModeItem = new ItemConfig.Builder().setTitle(getResources().getString(StringRes.display_mode))
                        .setSubtitle(back).setTags(VoiceKeywordSynonyms.synonyms.get("0_ui_mode")).setDesc("0_ui_mode").setImageUrl("").setShowSubtitle(false)
                        .setShowTitle(true).setClickable(true).setJumpUrl("ui_mode").setLayoutStyle(items.size() + 1).setPersonalCenter(personalCenter).build();
                if (AppConfig.getInstance().isSearchAssist()) {
                    items.add(new PersonalFooterModel(displayModeItem));
                }

                String imagePath = FileUtils2.getAppCacheDir(this);
                TvLog.error("PersonalSettingFragment", "imagePath" + ":" + imagePath);
                // The cache size is measured synchronously while building the page and shown as
                // the clear row's subtitle; updateCacheSizeItem rewrites it after a clear.
                String size = FormatUtils.formatFileSize(FileUtils2.getPathSize(imagePath));

                ItemConfig skipStartItem = new ItemConfig.Builder().setTitle(getResources().getString(StringRes.skip_start_video))
                        .setSubtitle("").setImageUrl(null).setTags(VoiceKeywordSynonyms.synonyms.get("0_skip")).setDesc("0_skip").setShowSubtitle(true).setShowTitle(true).setClickable(true).setJumpUrl("skip").setLayoutStyle(items.size() + 1).setPersonalCenter(personalCenter).build();
                // The label is the same key that clickSkipStartItem reads through BooleanKvConfig.
                skipStartItem.setLabel("key_skip_start_video");
                skipStartItem.setChecked(true);
                items.add(new PersonalFooterModel(skipStartItem));

                ItemConfig clearItem = new ItemConfig.Builder().setTitle(getResources().getString(StringRes.clear_cache))
                        .setSubtitle(size).setImageUrl(null).setTags(VoiceKeywordSynonyms.synonyms.get("0_clear")).setDesc("0_clear").setShowSubtitle(false).setShowTitle(true).setClickable(true).setJumpUrl("clear").setLayoutStyle(items.size() + 1).setPersonalCenter(personalCenter).build();
                items.add(new PersonalFooterModel(clearItem));

                ItemConfig accountItem = new ItemConfig.Builder().setTitle(getResources().getString(StringRes.close_account))
                        .setSubtitle("").setImageUrl("").setTags(VoiceKeywordSynonyms.synonyms.get("0_close_account")).setDesc("0_close_account").setShowSubtitle(false).setShowTitle(true).setClickable(true).setJumpUrl("close_account").setLayoutStyle(items.size() + 1).setPersonalCenter(personalCenter).build();
                items.add(new PersonalFooterModel(accountItem));


                // The exit-login row exists only while logged in; the logout listener rebuilds the
                // list, so the row disappears.
                if (AccountManager.getInstance().isLogin()) {
                    ItemConfig settingsItem = new ItemConfig.Builder().setTitle(getResources().getString(StringRes.exit_login))
                            .setSubtitle("").setTags(VoiceKeywordSynonyms.synonyms.get("0_exit_login")).setDesc("0_exit_login").setImageUrl("").setShowSubtitle(false)
                            .setShowTitle(true).setClickable(true).setJumpUrl("exit_login").setLayoutStyle(items.size() + 1).setPersonalCenter(personalCenter).build();
                    items.add(new PersonalFooterModel(settingsItem));
                }

                ItemConfig bindItem = new ItemConfig.Builder().setTitle(getResources().getString(StringRes.bind_auth))
                        .setSubtitle("")
                        .setImageUrl("").setShowSubtitle(true).setShowTitle(true).setClickable(true).setJumpUrl("bind_auth").setLayoutStyle(items.size() + 1).setPersonalCenter(personalCenter).build();
                bindItem.setLabel("key_bind_auth");
                // Stores the current binding state under the bind row's label key before the row
                // is shown; with no account the stored value is false.
                KTAccountInfo account = VideoServiceLocator.getAccountService().getAccount();
                BooleanKvConfig bindAuth = new BooleanKvConfig("key_bind_auth", false);
                if (account == null) {
                    bindAuth.setValue(false);
                } else {
                    bindAuth.setValue(VideoServiceLocator.getAccountService().isBindAuth(account.vUserId));
                }
                // The bind row's layoutStyle was taken before this check, and the float-view row
                // is built after it, so positions stay consistent whether or not the bind row is
                // added.
                if (AppConfig.getInstance().isBindAuthEnabled()) {
                    items.add(new PersonalFooterModel(bindItem));
                }


                ItemConfig settingItem = new ItemConfig.Builder().setTitle(getResources().getString(StringRes.float_view_play))
                        .setSubtitle("")
                        .setImageUrl("").setShowSubtitle(true).setShowTitle(true).setClickable(true).setJumpUrl("float_view").setLayoutStyle(items.size() + 1).setPersonalCenter(personalCenter).build();
                settingItem.setLabel("key_float_view_play");

                if (AppConfig.getInstance().isFloatViewEnabled()) {
                    items.add(items.size(), new PersonalFooterModel(settingItem));
                }
                // Must run after the last row is added, because it sets clickability on whichever
                // row ended up last.
                updateLastItemValue();
                break;
            case 3:
                ItemConfig item = new ItemConfig.Builder().setTitle(getResources().getString(StringRes.follow_system))
                        .setSubtitle(getResources().getString(StringRes.follow_system_tips)).setTags(synonyms.get("0_ui_mode_choose")).setDesc("0_ui_mode_choose").setImageUrl("").setShowSubtitle(true).setShowTitle(true).setClickable(true).setJumpUrl("ui_mode_choose").setLayoutStyle(1).setPersonalCenter(personalCenter).build();
                // Page 3 has this single row at position 0, and both setItemListener and
                // matchCommand treat position 0 as this row.
                items.add(0, new PersonalFooterModel(item));
                item.setLabel("key_system_ui_mode");
                item.setChecked(true);

                // Follow-system defaults to on. Only when it is off is the day/night selector
                // shown, with the current mode highlighted: 2 is light, anything else dark.
                boolean isSystemMode = new BooleanKvConfig("key_system_ui_mode", true).get();
                if (!isSystemMode) {
                    findViewById(PersonalCenterIds.day_mode_bg).setBackground(getResources().getDrawable(RemoteSwitches.getUiMode() == 2 ? DrawableRes.mode_item_selected : DrawableRes.mode_item_unselected));
                    findViewById(PersonalCenterIds.night_mode_bg).setBackground(getResources().getDrawable(RemoteSwitches.getUiMode() == 2 ? DrawableRes.mode_item_unselected : DrawableRes.mode_item_selected));
                    findViewById(PersonalCenterIds.ui_mode_select_layout).setVisibility(View.VISIBLE);
                } else {
                    findViewById(PersonalCenterIds.ui_mode_select_layout).setVisibility(View.INVISIBLE);
                }
                // Each button updates both backgrounds, then stores and applies the new mode only
                // if it differs, so tapping the current mode again does not reapply it. The
                // EventCollector calls wrap the click for reporting.
                findViewById(PersonalCenterIds.day_mode_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventCollector.getInstance().onViewClickedBefore(v);
                        findViewById(PersonalCenterIds.day_mode_bg).setBackground(getResources().getDrawable(DrawableRes.mode_item_selected));
                        findViewById(PersonalCenterIds.night_mode_bg).setBackground(getResources().getDrawable(DrawableRes.mode_item_unselected));
                        if (RemoteSwitches.getUiMode() != 2) {
                            RemoteSwitches.setUiMode(2);
                            ActivityListManager.applyUiMode(RemoteSwitches.getUiMode());
                        }
                        EventCollector.getInstance().onViewClicked(v);
                    }
                });
                findViewById(PersonalCenterIds.night_mode_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventCollector.getInstance().onViewClickedBefore(v);
                        findViewById(PersonalCenterIds.day_mode_bg).setBackground(getResources().getDrawable(DrawableRes.mode_item_unselected));
                        findViewById(PersonalCenterIds.night_mode_bg).setBackground(getResources().getDrawable(DrawableRes.mode_item_selected));
                        if (RemoteSwitches.getUiMode() != 3) {
                            RemoteSwitches.setUiMode(3);
                            ActivityListManager.applyUiMode(RemoteSwitches.getUiMode());
                        }
                        EventCollector.getInstance().onViewClicked(v);
                    }
                });
                break;
            default:
                break;
        }
        // A new adapter is created on every run, so setItemListener is called again to attach
        // click routing to it.
        adapter = new SimpleAdapter(PersonalCenterSecondaryActivity.this, items);
        recyclerView.setAdapter(adapter);
        setItemListener(pageType);
    }

    private void clearCache(Context context) {
        // The task holds this activity and calls updateCacheSizeItem on the main thread once the
        // clear is done.
        ThreadManager.getInstance().executeIo(new ClearCacheTask(this, context));
    }

    private int getScreenLayoutType() {
        // Example: 1920 / 1080 = 1.78. The large layout is used only above
        // GlobalUIManager.RATIO_THRESHOLD and outside partner mode.
        final float ratioW2H = (float) ScreenUtils.getScreenWidth() / (float) ScreenUtils.getScreenHeight();
        TvLog.debug("GlobalUIManager",
                "ratioW2H:" + ratioW2H + " " + ScreenUtils.getScreenWidth() + " " + ScreenUtils.getScreenHeight());
        if (ratioW2H > GlobalUIManager.RATIO_THRESHOLD &&
                !AppConfig.getInstance().isPartnerMode()) {
            return GlobalUIManager.LARGE_COUNT;
        }
        return GlobalUIManager.SMALL_COUNT;
    }

    /**
     * The dialog is shown after the task is queued. ClearCacheToastTask is posted to the main
     * thread, so it cannot dismiss anything before this method returns and the dialog is up.
     */
    private void clearCacheWithDialog() {
        clearCache(this);
        DialogHelper.showMessageDialog(ActivityListManager.getInstance(), "正在清理", false);
    }


    /**
     * Positions follow the order in which page 1 adds rows: 0 is the history row, which opens the
     * feed page, and 1 is the subscribed row.
     */
    private void onCommonItemClick(int position) {
        if (position == 0) {
            openFeedPage();
        } else if (position == 1) {
            openFollowPage();
        }
    }

    /**
     * The dialog is created once and reused; when logged out, only a toast is shown.
     */
    private void showExitLoginDialog() {
        if (AccountManager.getInstance().isLogin()) {
            if (exitLoginDialog == null) {
                exitLoginDialog = new ExitLoginDialog(this);
            }
            exitLoginDialog.show();
        } else {
            ToastHelper.showShortToast(this, getResources().getString(StringRes.not_login_tips));
        }
    }

    private void openFeedPage() {
        // 打开个人动态页
        VRouter.getInstance().build("/personalcenter/PersonalFeedActivity").navigation(this);
    }

    /**
     * Routes by the row's jumpUrl and ignores positions outside items. A jumpUrl with no case
     * here, such as bind_auth or float_view, does nothing in this method. The cast assumes every
     * page-2 row holds an ItemConfig.
     */
    private void onSettingItemClick(int position) {
        if (position >= 0 && position < items.size()) {
            String jumpUrl = ((ItemConfig) items.get(position).data).getJumpUrl();
            switch (jumpUrl) {
                case "ui_mode":
                    openUiModePage();
                    break;
                case "skip":
                    onSkipClick();
                    break;
                case "close_account":
                    showSignOutDialog();
                    break;
                case "exit_login":
                    showExitLoginDialog();
                    break;
                case "clear":
                    clearCacheWithDialog();
                    break;
            }
        }
    }

    /**
     * Toggles the row only when the skip-start feature or voice is available.
     */
    private void onSkipClick() {
        if (AppConfig.getInstance().isSkipStartEnabled()
                || VoiceSdkContext.getInstance().isVoiceAvailable()) {
            clickSkipStartItem();
        }
    }

    private void openFollowPage() {
        // 打开已订阅收梢的聚合页
        VRouter.getInstance().build("/personalcenter/PersonalFollowActivity").withBoolean("hasSubscribed", true).navigation(this);
    }

    /**
     * Opens this same activity again with pageType 3, which the injector copies from the extra.
     */
    private void openUiModePage() {
        VRouter.getInstance().build("/personalcenter/PersonalCenterSecondaryActivity").withInt("pageType", 3).navigation(this);
    }

    // 列表item点击事件
    private void setItemListener(final int pageType) {
        // No listener is attached without an adapter; setupContentView always creates one before
        // calling this.
        if (adapter != null) {
            adapter.setOnItemListener(new SimpleAdapter.ItemClickListener() {
                @Override
                public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
                    // Page 3 reacts only to position 0, its single follow-system row.
                    switch (pageType) {
                        case 1:
                            onCommonItemClick(position);
                            break;
                        case 2:
                            onSettingItemClick(position);
                            break;
                        case 3:
                            if (position == 0) {
                                performFirstItemClick();
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    // 注册服务配置
    private void updateLayoutConfig() {
        // The layout is registered under this class, and setupContentView and
        // onConfigurationChanged read it back with ServiceRegistry.getInstance.
        final int screenLayoutType = getScreenLayoutType();
        if (screenLayoutType == GlobalUIManager.LARGE_COUNT) {
            ServiceRegistry.register(PersonalCenterSecondaryActivity.class, new GridServerPersonalCenterLayout());
        } else {
            ServiceRegistry.register(PersonalCenterSecondaryActivity.class, new ListPersonalCenterLayout());
        }
    }

    /**
     * A null or empty list returns early. Otherwise only the last row's clickability is set from
     * AppConfig, and only if that row holds an ItemConfig.
     */
    private void updateLastItemValue() {
        if (items == null || items.isEmpty()) {
            return;
        }
        ItemData last = items.get(items.size() - 1);
        if (last.data instanceof ItemConfig) {
            ItemConfig itemConfig = (ItemConfig) last.data;
            itemConfig.setClickable(AppConfig.getInstance().isItemClickable());
        }
    }

    /**
     * Returns false when the page is not 3, or when row 0 has no bound holder, since
     * findViewHolderForAdapterPosition returns null for a row that is not laid out.
     */
    private boolean performFirstItemClick() {
        if (pageType == 3) {
            RecyclerView.ViewHolder viewHolder = recyclerView.getRefreshableView().findViewHolderForAdapterPosition(0);
            if (viewHolder instanceof SettingItem.SettingHolder) {
                ((SettingItem.SettingHolder) viewHolder).resetState();
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onResumeEnd() {
        // Returns before building anything when voice is not ready, so no scene is entered;
        // onPauseEnd still calls exitScene.
        if (!VoiceSdkContext.getInstance().isVoiceReady()) {
            return;
        }
        JSONArray jsonArray = new JSONArray();
        // Rows whose desc is empty are skipped; the bind and float-view rows set no desc.
        for (ItemData data : items) {
            if (data.data instanceof ItemConfig) {
                String desc = ((ItemConfig) data.data).getDesc();
                if (!TextUtils.isEmpty(desc)) {
                    jsonArray.put(VoiceSceneUtils.buildVisionIntentJson(desc, "",
                            ((ItemConfig) data.data).getTags()));
                }
            }
        }
        if (pageType == 3 && findViewById(PersonalCenterIds.ui_mode_select_layout).getVisibility() == View.VISIBLE) {
            jsonArray.put(VoiceSceneUtils.buildVisionIntentJson("0_select_day_mode", "", VoiceKeywordSynonyms.synonyms.get("0_select_day_mode")));
            jsonArray.put(VoiceSceneUtils.buildVisionIntentJson("select_night_mode", "", VoiceKeywordSynonyms.synonyms.get("select_night_mode")));
        }
        TvLog.debug(TAG, "voice jsonArray  = " + jsonArray.toString());

        // Enters the scene under the fixed page id, and onPauseEnd exits the same id.
        VoiceProxyDelegate.getInstance().enterScene(getVoicePageId(), VoiceSceneUtils.toSceneContentJson(jsonArray));
    }

    @Override
    protected void onResumeBegin() {
        // Needs both voice availability and the feature flag. Unlike onResumeEnd, this map leaves
        // out the page-3 day and night commands.
        if (!VoiceSdkContext.getInstance().isVoiceAvailable() ||
                !VoiceSdkContext.getInstance().isFeatureEnabled()) {
            return;
        }
        HashMap<String, String[]> voiceMap = new HashMap<>();
        for (ItemData data : items) {
            if (data.data instanceof ItemConfig) {
                String desc = ((ItemConfig) data.data).getDesc();
                if (!TextUtils.isEmpty(desc)) {
                    // Synonyms are looked up by desc in a HashMap, so a desc with no entry maps to
                    // null.
                    voiceMap.put(desc, VoiceKeywordSynonyms.synonyms.get(desc));
                }
            }
        }

        TvLog.debug(TAG, "voice commands = " + voiceMap);
        VoiceSdk.reportScene(getVoicePageId(), "personal_page", voiceMap);
    }

    @Override
    protected void onPauseEnd() {
        VoiceProxyDelegate.getInstance().exitScene(getVoicePageId());
    }

    @Override
    protected void onPauseBegin() {
        if (!VoiceSdkContext.getInstance().isVoiceAvailable() ||
                !VoiceSdkContext.getInstance().isFeatureEnabled()) {
            return;
        }
        VoiceSdk.reportEvent(getVoicePageId());
    }

    @Override
    public boolean matchCommand(String command, String reqId) {
        TvLog.debug(TAG, "voice onVoiceExecute");
        // The day and night commands are checked on the first ItemConfig row, where they click
        // once and return true. Page 3 has one row. A row that is not an ItemConfig ends the
        // search with false.
        for (ItemData data : items) {
            if (data.data instanceof ItemConfig) {
                String desc = ((ItemConfig) data.data).getDesc();
                if (TextUtils.equals(command, "0_select_day_mode")) {
                    findViewById(PersonalCenterIds.day_mode_btn).callOnClick();
                    return true;
                }
                if (TextUtils.equals(command, "select_night_mode")) {
                    findViewById(PersonalCenterIds.night_mode_btn).callOnClick();
                    return true;
                }
                // A spoken desc goes through the same handlers as a tap, with layoutStyle - 1 as
                // the position. Example: with search assist off the skip row has layoutStyle 1, so
                // position 0, and onSettingItemClick reads items.get(0), the skip row.
                if (TextUtils.equals(command, desc)) {
                    switch (pageType) {
                        case 1:
                            onCommonItemClick(((ItemConfig) data.data).getLayoutStyle() - 1);
                            break;
                        case 2:
                            onSettingItemClick(((ItemConfig) data.data).getLayoutStyle() - 1);
                            break;
                        case 3:
                            performFirstItemClick();
                            break;
                        default:
                            break;
                    }
                    // A desc match returns true even when the page type routes the command
                    // nowhere.
                    return true;
                }
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_personal_center_secondary;
    }

    @Override
    protected String getTitleText() {
        // Titles are common functions for 1, settings for 2 and display mode for 3.
        if (pageType == 1) {
            return "常用功能";
        }
        if (pageType == 2) {
            return "设置";
        }
        if (pageType == 3) {
            return "显示模式";
        }
        return "";
    }

    /**
     * Only page 2 reacts to logout. It rebuilds the rows, dropping the exit-login row, and
     * re-reports the voice scene only when this activity is the current one in
     * ActivityListManager, so a page in the background does not enter its scene.
     */
    private LoginListener loginListener = new LoginListener() {
        @Override
        public void onLoginFinish(boolean isSuccess, KTAccountInfo ktAccountInfo) {
        }

        @Override
        public void onLogout() {
            TvLog.error(TAG, "onLogout");
            if (pageType != 2) {
                return;
            }
            setupContentView();
            if (ActivityListManager.getInstance().getActivityIndex() != getActivityIndex()) return;
            onResumeBegin();
            onResumeEnd();
        }
    };

    @Override
    protected boolean isTitleBarVisible() {
        return true;
    }

    /**
     * Created once; the isShowing check stops a second call from showing it again.
     */
    public synchronized void showSignOutDialog() {
        if (signOutDialog == null) {
            signOutDialog = new SignOutDialog(this);
        }
        if (signOutDialog != null && !signOutDialog.isShowing()) {
            signOutDialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs first, so pageType already holds the intent extra before super.onCreate
        // and the setup below read it.
        VRouter.getInstance().autowired(this);
        super.onCreate(savedInstanceState);
        // Must come before setupContentView, which reads the registered layout.
        updateLayoutConfig();
        setupContentView();
        // Paired with removeLoginListener in onDestroy.
        LoginProvider.getDelegate().addLoginListener(loginListener);
        // Page 1 reports as the tool page; every other pageType reports as the setting page.
        if (pageType == 1) {
            VideoReport.setPageId(this, "page_personal_center_tool");
        } else {
            VideoReport.setPageId(this, "page_personal_center_setting");
        }
        VideoReport.setPageParams(this, "pg_is_log", AccountManager.getInstance().isLogin() ? "1" : "0");
    }

    @Override
    public void onDestroy() {
        LoginProvider.getDelegate().removeLoginListener(loginListener);
        // Assumes adapter is set, which setupContentView does during onCreate.
        adapter.setItems(null);
        if (signOutDialog != null) {
            signOutDialog.clearDeleteDialog();
            signOutDialog = null;
        }
        DialogHelper.dismissDialog(exitLoginDialog);
        exitLoginDialog = null;
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // When the locale changed and config sync is on, this only records the configuration and
        // returns, skipping the relayout below.
        if (isLocaleChanged(newConfig) && AppConfig.getInstance().isConfigSyncEnabled()) {
            lastConfiguration = new Configuration(newConfig);
            EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
            return;
        }
        // Recomputes sizes, registers a layout for the new ratio, and gives it to the RecyclerView
        // and to every row, so cells follow the new list or grid.
        AutoSizeHelper.adaptToActivity(this);
        updateLayoutConfig();
        PersonalCenterLayout personalCenterLayout = (PersonalCenterLayout) ServiceRegistry.getInstance(PersonalCenterSecondaryActivity.class);
        if (personalCenterLayout != null) {
            personalCenterLayout.setupRecyclerView(recyclerView, this, personalCenterLayout.getSpanCount());
        }
        for (ItemData data : items) {
            if (data.data instanceof ItemConfig) {
                ((ItemConfig) data.data).setPersonalCenter(personalCenterLayout);
                // Finds the display-mode row by title and rebuilds its subtitle from string
                // resources, with the same 1, 2 or other mapping as setupContentView, so it
                // follows the new locale or mode.
                if (((ItemConfig) data.data).getTitle().equals(getResources().getString(StringRes.display_mode))) {
                    int uimode = RemoteSwitches.getUiMode();
                    String back = uimode == 1 ? getResources().getString(StringRes.follow_system) :
                            (uimode == 2 ? getResources().getString(StringRes.light_mode) : getResources().getString(StringRes.dark_mode));
                    ((ItemConfig) data.data).setSubtitle(back);
                }
            }
        }
        // Setting the same adapter again makes the RecyclerView rebind every row with the updated
        // configs.
        recyclerView.setAdapter(adapter);
        // Open dialogs switch their immersive state to the new night-mode value.
        boolean nightMode = NightModeHelper.isNightMode(newConfig);
        if (signOutDialog != null) {
            signOutDialog.setImmersive(nightMode);
        }
        if (exitLoginDialog != null) {
            exitLoginDialog.setImmersive(nightMode);
        }
        lastConfiguration = new Configuration(newConfig);
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }

    @Subscribe
    public void onAlertWindowPermissionEvent(FloatViewEvent event) {
        // Nothing happens when overlay permission is already granted; a denied request shows the
        // explanation dialog.
        if (PermissionManager.getInstance().canDrawOverlays(this)) {
            return;
        }
        PermissionManager.getInstance().requestPermission(this, "android.permission.SYSTEM_ALERT_WINDOW", new PermissionManager.PermissionCallback() {
            @Override
            public void onPermissionResult(String permission, boolean granted, boolean neverAskAgain) {
                if (granted) {
                    TvLog.error(TAG, "已授权");
                } else {
                    showFloatPermissionDialog();
                }
            }
        }, false);
    }

    @Subscribe
    public void onSwitchFollowUIModeEvent(ThemeModeEvent event) {
        // Ignored unless this activity is the current one in ActivityListManager.
        if (ActivityListManager.getInstance().getActivityIndex() != getActivityIndex()) return;
        // SettingItem posts this event before it saves the switch, so the value read here is the
        // one being left: true means following the system has just been turned off.
        boolean isSystem = new BooleanKvConfig("key_system_ui_mode", true).get();
        if (isSystem) {
            findViewById(PersonalCenterIds.day_mode_bg).setBackground(getResources().getDrawable(RemoteSwitches.getUiMode() == 2 ? DrawableRes.mode_item_selected : DrawableRes.mode_item_unselected));
            findViewById(PersonalCenterIds.night_mode_bg).setBackground(getResources().getDrawable(RemoteSwitches.getUiMode() == 2 ? DrawableRes.mode_item_unselected : DrawableRes.mode_item_selected));
            findViewById(PersonalCenterIds.ui_mode_select_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(PersonalCenterIds.ui_mode_select_layout).setVisibility(View.INVISIBLE);
        }
        // The stored mode is applied in either branch, so the change takes effect right away.
        ActivityListManager.applyUiMode(RemoteSwitches.getUiMode());
    }

    /**
     * The skip row is at index 1 when search assist puts the display-mode row first, and at 0
     * otherwise. Returns false when the page is not 2 or that row has no bound holder.
     */
    public boolean clickSkipStartItem() {
        if (pageType == 2) {
            int index = AppConfig.getInstance().isSearchAssist() ? 1 : 0;
            RecyclerView.ViewHolder viewHolder = recyclerView.getRefreshableView().findViewHolderForAdapterPosition(index);
            if (viewHolder instanceof SettingItem.SettingHolder) {
                ((SettingItem.SettingHolder) viewHolder).resetState();
                // 特定渠道同步更新无障碍描述
                if (TextUtils.equals("audiobox_vendor_a", "car_vendor_b_m1")
                        || TextUtils.equals("audiobox_vendor_a", "car_vendor_b_m2")) {
                    boolean b = new BooleanKvConfig("key_skip_start_video", true).get();
                    if (b) {
                        viewHolder.itemView.setContentDescription((CharSequence) VoiceProxyDelegate.getInstance().getSceneMap().get(getString(StringRes.skip_start_video) + "on"));
                    } else {
                        viewHolder.itemView.setContentDescription((CharSequence) VoiceProxyDelegate.getInstance().getSceneMap().get(getString(StringRes.skip_start_video) + "off"));
                    }
                }
                return true;
            }
        }
        return false;
    }

    public void showFloatPermissionDialog() {
        // Sets the no-permission tip flag before showing the dialog.
        new BooleanKvConfig("key_float_no_permission_tips", true).setValue(true);
        FloatViewPermissionDialog dialog = new FloatViewPermissionDialog(this);
        dialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The voice proxy is released on pause only when the config allows it.
        if (AppConfig.getInstance().isVoiceReleaseEnabled()) {
            VoiceProxyDelegate.getInstance().release();
        }
    }

    /**
     * Called by ClearCacheToastTask on the main thread after a clear, and measures the cache
     * directory again there.
     */
    public void updateCacheSizeItem(Context context) {
        String size = FormatUtils.formatFileSize(FileUtils2.getPathSize(FileUtils2.getAppCacheDir(context)));
        if (items != null) {
            try {
                // The clear row is index 2 with search assist (display mode, skip, clear) and 1
                // without it (skip, clear). A missing row gives null and is skipped; a row of
                // another type throws, and the exception is only logged.
                PersonalFooterModel footerModel = (PersonalFooterModel) CommonUtils.getOrNull(items, AppConfig.getInstance().isSearchAssist() ? 2 : 1);
                if (footerModel != null && footerModel.data != null) {
                    footerModel.data.setSubtitle(size);
                    adapter.notifyItemChanged(AppConfig.getInstance().isSearchAssist() ? 2 : 1);
                }
            } catch (Exception e) {
                Log.e(TAG, "e = " + e.getMessage());
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Reports the touch before dispatch, then again with the handled result after it.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true);
        final boolean result = super.dispatchTouchEvent(ev);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, result, false);
        return result;
    }

    @Override
    public void onUserInteraction() {
        // The monitor hook runs before the framework handles the interaction.
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The monitor hooks here and in onActivityResult run before the framework handles the
        // call.
        MethodMonitor.beforeActivityOnNewIntent(this,intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MethodMonitor.beforeActivityOnResult(this,requestCode,resultCode,data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected String getVoicePageId() {
        // Fixed id used to enter, exit and report the voice scene.
        return "PERSONAL_CENTER_SECONDARY";
    }
}
