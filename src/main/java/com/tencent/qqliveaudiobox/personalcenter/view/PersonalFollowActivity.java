/*
 * Shows the user's followed or subscribed items as a list, lets the user enter an edit mode to
 * select entries and batch-delete them, and exposes what is on screen to voice commands. Data
 * arrives through loadFollowData, whose callback fills the adapter, picks the error, retry or
 * empty page, rebuilds the voice word lists and then runs any voice action that came in the
 * Intent. editMode, selectedCount and selectedFollows form the shared selection state that item
 * clicks, title-bar events, voice actions and deletions all change. Most visible changes are
 * followed by onResumeBegin and onResumeEnd, so the voice side sees the current labels and
 * posters.
 */
package com.tencent.qqliveaudiobox.personalcenter.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvira.rogers.vrouter.annotation.Route;
import com.evvira.rogers.vrouter.launcher.VRouter;
import com.tencent.qmethod.pandoraex.monitor.MethodMonitor;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.pulltorefreshx.PullToRefreshRecyclerView;
import com.tencent.qqlive.pulltorefreshx.base.BasePullToRefreshView;
import com.tencent.qqlive.recyclerview.ExposureRecyclerView;
import com.tencent.qqlive.utils.MainThreadUtils;
import com.tencent.qqlive.utils.StringHelper;
import com.tencent.qqlive.utils.CommonUtils;
import com.tencent.qqliveaudiobox.basicapi.BasicConfig;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.NightModeHelper;
import com.tencent.qqliveaudiobox.basicapi.toast.ToastHelper;
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.follow.service.FollowService;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.personalcenter.dialog.FollowConfirmDeleteDialog;
import com.tencent.qqliveaudiobox.personalcenter.StringRes;
import com.tencent.qqliveaudiobox.personalcenter.LayoutRes;
import com.tencent.qqliveaudiobox.personalcenter.PersonalCenterDimens;
import com.tencent.qqliveaudiobox.personalcenter.DrawableRes;
import com.tencent.qqliveaudiobox.personalcenter.PersonalCenterIds;
import com.tencent.qqliveaudiobox.personalcenter.PersonalCenterResIds;
import com.tencent.qqliveaudiobox.personalcenter.event.PairEvent;
import com.tencent.qqliveaudiobox.personalcenter.event.ValueEvent;
import com.tencent.qqliveaudiobox.personalcenter.model.PersonalFollowUtils;
import com.tencent.qqliveaudiobox.personalcenter.model.VoiceParam;
import com.tencent.qqliveaudiobox.routeradapter.RouterAdapter;
import com.tencent.qqliveaudiobox.res.UiHelper;
import com.tencent.qqliveaudiobox.uicomponent.autosize.AutoSizeHelper;
import com.tencent.qqliveaudiobox.uicomponent.customview.ErrorPageView;
import com.tencent.qqliveaudiobox.uicomponent.customview.H5BaseView.TitleView;
import com.tencent.qqliveaudiobox.uicomponent.customview.UIModeTextView;
import com.tencent.qqliveaudiobox.uicomponent.dialog.DialogHelper;
import com.tencent.qqliveaudiobox.uicomponent.dialog.custom.CommonNotifyDialog;
import com.tencent.qqliveaudiobox.uicomponent.event.UiEventDelta;
import com.tencent.qqliveaudiobox.uicomponent.event.VoiceAwakeEvent;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.GlobalUIManager;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.ServiceRegistry;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.home.HomeLayoutConfig;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.personalcenter.PersonalCenterCardLayout;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.personalcenter.PersonalCenterConfig;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.personalcenter.PersonalCenterServerLayout;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.BaseSimpleAdapter;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.ItemData;
import com.tencent.qqliveaudiobox.uicomponent.onaview.simplemodel.PersonalFollowModel;
import com.tencent.qqliveaudiobox.uicomponent.recyclerview.GridSpacingItemDecoration;
import com.tencent.qqliveaudiobox.uicomponent.recyclerview.LinearSpacingItemDecoration;
import com.tencent.qqliveaudiobox.voice.VoiceKeywordSynonyms;
import com.tencent.qqliveaudiobox.voice.vendor.VoiceSceneUtils;
import com.tencent.qqliveaudiobox.voice.voicematch.VoiceCommandUtils;
import com.tencent.qqliveaudiobox.voice.voicematch.search.SearchVoiceCallback;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceProxyDelegate;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdk;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdkContext;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.qqlivetv.base.utils.HandlerUtils;
import com.tencent.qqlivetv.base.utils.JsonUtils;
import com.tencent.smartscreen.video.api.KTFollowInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;

/**
 * 个人中心，追看页面
 */
@Route(path = "/personalcenter/PersonalFollowActivity")
public class PersonalFollowActivity extends PersonalCenterBaseActivity {
    /**
     * The router injector fills this from Intent extras before onCreate, and onNewIntent reads it
     * again. parseVoiceParam turns the JSON into voiceData.
     */
    public String voiceParamJson;
    /**
     * This is the voice-requested position to delete. A value above zero takes priority over every
     * other voice action, and deleteByIndex sets it to -1 once used.
     */
    public int deleteIndex;
    /**
     * These are slash-separated cover titles to delete by voice. deleteByNames handles them and
     * then sets this to an empty string.
     */
    public String deleteName;
    /**
     * True switches the page from follows to subscriptions. It chooses the title, the toasts, the
     * confirm dialog and which list loadFollowData requests.
     */
    public boolean hasSubscribed;
    private static final String TAG = "PersonalFollowActivity";
    /**
     * This counts the checked items. Most paths keep it equal to selectedFollows.size(), and the
     * select-all logic compares it with the adapter's item count.
     */
    private int selectedCount = 0;

    private BaseSimpleAdapter adapter;
    private View listView;
    private LinearLayout bottomBar;
    private TextView actionText;
    private UIModeTextView deleteText;

    /**
     * These are the follow records that the next deleteSelectedFollows call sends to
     * FollowService.followBatch.
     */
    private List<KTFollowInfo> selectedFollows;
    /**
     * initListView creates this once, only for the pull-to-refresh list. loadFollowData attaches
     * it when the list has data and removes it when the list is empty.
     */
    private View footerView;
    /**
     * 0 means browsing and 1 means selecting for deletion. Item clicks, pull-to-refresh, onResume
     * and the toggle all branch on it.
     */
    private int editMode = 0;

    private TitleView titleView;
    private Baoma0725TitleView titleBarView;
    private VoiceParam voiceData;
    private TitleBarEditView titleBarEdit;
    private ViewStub errorViewStub;
    private ErrorPageView errorPageView;
    /**
     * parseVoiceParam sets this when a voice action must wait for data. handleVoiceCommand clears
     * it before acting, so each action runs at most once.
     */
    private boolean voicePending;
    /**
     * This is set when the Intent carried a voice action, so the next onResume skips the cloud
     * sync and reload. onResume then resets it.
     */
    private boolean voiceHandled;
    /**
     * Maps voice keys of the form 1_poster_ plus a cover title to the spoken title.
     * buildPosterVoiceMap rebuilds it on each load, and it is added to every scene report.
     */
    private HashMap<String, String[]> posterVoiceMap;
    /**
     * Holds the last non-empty list from loadFollowData. clickPosterByVoice searches it by cover
     * title.
     */
    private List<ItemData> followList = new ArrayList<>();

    @Override
    protected String getVoicePageId() {
        return "PERSONAL_FOLLOW";
    }

    /**
     * Tries each recognised voice semantic in a fixed order and returns true when one was handled.
     * Once the title-bar edit view is in use, any semantic that is not a page control, poster or
     * selection goes to that view, and the title, action and delete checks below are never
     * reached.
     */
    @Override
    public boolean matchCommand(String semantic, String extra) {
        if (TextUtils.equals(semantic, "TV_KEYEVENT_UP") || TextUtils.equals(semantic, "TV_KEYEVENT_DOWN")
                || TextUtils.equals(semantic, "CUR_PAGE_CONTROL_PREV") || TextUtils.equals(semantic
                , "CUR_PAGE_CONTROL_NEXT") || TextUtils.equals(semantic, "TV_KEYEVENT_TOP")
                || TextUtils.equals(semantic, "TV_KEYEVENT_BOTTOM")) {
            handlePageControl(semantic);
            return true;
        }
        // Poster semantics are the keys built by buildPosterVoiceMap.
        if (semantic.startsWith("1_poster_")) {
            clickPosterByVoice(semantic);
            return true;
        } else if (semantic.startsWith("0_video_select_")) {
            // Drops the 15-character 0_video_select_ prefix, so 0_video_select_3 passes 3 on.
            String content = semantic.substring(15);
            return VoiceCommandUtils.handleSelectAction(listView, content);
        } else if (TextUtils.equals(semantic, "ELEM_SELECT_INDEX")) {
            return VoiceCommandUtils.handleSelectAction(listView, extra);
        } else if (useTitleBarEdit()) {
            return titleBarEdit.performLongClickByTag(semantic);
        } else if (TextUtils.equals(semantic, "0_" + titleView.getText())) {
            titleView.performClick();
            return true;
        } else if (TextUtils.equals(semantic, "0_" + actionText.getText())) {
            actionText.callOnClick();
            return true;
        } else if (TextUtils.equals("0_delete", semantic)) {
            deleteText.callOnClick();
            return true;
        }
        return false;
    }

    /**
     * 收集页面可说内容，以 JSON 形式上报给语音
     */
    @Override
    protected void onResumeEnd() {
        // Nothing is sent until the voice SDK is ready. The keys are the same as in onResumeBegin,
        // but they are sent as a JSON scene array through VoiceProxyDelegate.
        if (!VoiceSdkContext.getInstance().isVoiceReady()) {
            return;
        }
        JSONArray jsonArray = new JSONArray();

        // The title-bar edit view supplies its own entries in place of the title, action and
        // delete entries.
        if (useTitleBarEdit()) {
            titleBarEdit.collectExposureJson(jsonArray);
        } else {
            if (!TextUtils.isEmpty(titleView.getText())) {
                jsonArray.put(VoiceSceneUtils.buildVisionIntentJson(
                        "0_" + titleView.getText(), "", new String[]{titleView.getText().toString()}));
            }
            // Select-all and delete can only be spoken while the bottom bar shows, which means in
            // edit mode.
            if (bottomBar.getVisibility() == View.VISIBLE) {
                jsonArray.put(VoiceSceneUtils.buildVisionIntentJson("0_" + actionText.getText(),
                        "", new String[]{actionText.getText().toString()}));
                jsonArray.put(VoiceSceneUtils.buildVisionIntentJson("0_" + "delete", "",
                        VoiceKeywordSynonyms.synonyms.get("0_delete")));
            }
        }
        // Each cover title becomes its own speakable entry, using the intent string chosen just
        // below.
        if (posterVoiceMap.size() > 0) {
            String intent = "";
            if (TextUtils.equals("audiobox_vendor", "car_partner")) {
                intent = "hotword.widget.click";
            }
            for (Map.Entry<String, String[]> item : posterVoiceMap.entrySet()) {
                jsonArray.put(VoiceSceneUtils.buildVisionIntentJson(item.getKey(),
                        intent, item.getValue()));
            }
            if (TextUtils.equals("audiobox_vendor", "car_partner")) {
                VoiceProxyDelegate.getInstance().addSceneArray("move_up_down", jsonArray);
                VoiceProxyDelegate.getInstance().addSceneArray("list_index", jsonArray);
            }
        }
        TvLog.debug(TAG, "voice jsonArray  = " + jsonArray.toString());
        String json = VoiceSceneUtils.toSceneContentJson(jsonArray);
        VoiceProxyDelegate.getInstance().sendSceneContent(getVoicePageId(), json);
    }

    /**
     * 收集页面可说内容，并将收集的内容上报给语音
     */
    @Override
    protected void onResumeBegin() {
        // The SDK must be both ready and available, otherwise nothing is reported.
        if (!VoiceSdkContext.getInstance().isVoiceReady()) {
            return;
        }
        if (!VoiceSdkContext.getInstance().isVoiceAvailable()) {
            return;
        }
        HashMap<String, String[]> maps = new HashMap<>();

        if (useTitleBarEdit()) {
            titleBarEdit.collectExposureMapAlt(maps);
        } else {
            if (!TextUtils.isEmpty(titleView.getText())) {
                maps.put("0_" + titleView.getText().toString(),
                        new String[]{titleView.getText().toString()});
            }
            if (bottomBar.getVisibility() == View.VISIBLE) {
                maps.put("0_" + actionText.getText(), new String[]{actionText.getText().toString()});
                maps.put("0_delete", VoiceKeywordSynonyms.synonyms.get("0_delete"));
            }
        }
        // Poster keys use the 1_poster_ prefix, so they cannot overwrite the 0_ control keys in
        // the same map.
        if (posterVoiceMap.size() > 0) {
            maps.putAll(posterVoiceMap);
        }

        // The page id is passed as both scene arguments.
        VoiceSdk.reportScene(getVoicePageId(), getVoicePageId(), maps);
    }

    /**
     * Fills a map supplied by the voice side with the same control keys, then adds the list's
     * scope words and the titles of the visible items.
     */
    @Override
    public void onSceneMapLoaded(HashMap<String, String[]> maps) {
        TvLog.debug(TAG, "voice onVoiceQuery");
        if (useTitleBarEdit()) {
            titleBarEdit.collectExposureMap(maps);
        } else {
            if (!TextUtils.isEmpty(titleView.getText())) {
                maps.put("0_" + titleView.getText().toString(),
                        new String[]{titleView.getText().toString()});
            }
            if (bottomBar.getVisibility() == View.VISIBLE) {
                maps.put("0_" + actionText.getText(), new String[]{actionText.getText().toString()});
                maps.put("0_delete", VoiceKeywordSynonyms.synonyms.get("0_delete"));
            }
        }

        // If the list or its items are missing, the control keys are already in the map and only
        // the list-based entries are skipped.
        if (listView == null || adapter.getItems() == null) return;
        VoiceCommandUtils.registerScopeContent(listView, maps);
        VoiceCommandUtils.registerVisibleContent(listView, adapter.getItems(), maps);
    }

    @Override
    protected String getTitleText() {
        // The subscribe and follow pages share this activity, and hasSubscribed picks which title
        // is shown.
        return getString(hasSubscribed ? StringRes.subscribeTitle : StringRes.followTitle);
    }

    @Override
    protected boolean isTitleBarVisible() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.followActivity;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A pure night-mode switch keeps the list as it is and only restyles the confirm dialog if
        // one exists.
        if (isUiModeChanged(newConfig) && isConfigUnchanged(newConfig)) {
            lastConfiguration = new Configuration(newConfig);
            if (confirmDialog != null) {
                confirmDialog.setImmersive(NightModeHelper.isNightMode(newConfig));
            }
        } else if (isLocaleChanged(newConfig) && AppConfig.getInstance().isAutoRotate()) {
            lastConfiguration = new Configuration(newConfig);
        } else {
            // Any other change rebuilds the page for the new size: the selection is dropped, the
            // layout config is registered again and the list is reloaded.
            AutoSizeHelper.adaptToActivity(this);

            editMode = 0;
            selectedCount = 0;
            selectedFollows = new ArrayList<>();
            bottomBar.setVisibility(View.GONE);
            if (confirmDialog != null) {
                confirmDialog.dismiss();
            }
            //刷新列表适配当前模式
            registerLayoutConfig();
            // Passing false keeps item decorations and the scroll listener from being added again.
            // loadFollowData(false) likewise does not add the footer again.
            initListView(false);
            loadFollowData(false);
            // Stored last, so the next change is compared against this configuration.
            lastConfiguration = new Configuration(newConfig);
        }
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The monitor sees the Intent before the framework handles it.
        MethodMonitor.beforeActivityOnNewIntent(this, intent);
        super.onNewIntent(intent);
        voiceData = null;
        // Reads the voice extras again, but not hasSubscribed, so the page keeps its follow or
        // subscribe mode. A missing deleteIndex becomes 0 here, which parseVoiceParam treats as
        // absent.
        voiceParamJson = intent.getStringExtra("voiceParam");
        deleteName = intent.getStringExtra("deleteName");
        deleteIndex = intent.getIntExtra("deleteIndex", 0);
        // The list is usually already loaded, so the action runs now instead of after the next
        // load. voiceHandled stops the coming onResume from reloading underneath it.
        if (parseVoiceParam()) {
            voiceHandled = true;
            handleVoiceCommand();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection comes first, so the Intent values are in the fields before anything below
        // reads them.
        VRouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
        beforeInit();
        // Only one of titleBarEdit and titleView gets created here. useTitleBarEdit and the null
        // checks in the title helpers rely on that.
        if (AppConfig.getInstance().isTitleEditEnabled()) {
            initTitleBarEditView();
        } else {
            initTitleView();
        }

        // The layout config must be registered before initContentView, because the grid setup
        // reads its column count.
        registerLayoutConfig();
        initContentView(true);
        loadFollowData(true);
        selectedFollows = new ArrayList<>();

        posterVoiceMap = new HashMap<>();
        // This only records whether a voice action came in. handleVoiceCommand runs it once
        // loadFollowData's callback has the items.
        voiceHandled = parseVoiceParam();
    }

    private void beforeInit() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cloud sync is skipped while selecting, so a reload does not replace checked items.
        // It is also skipped right after a voice action arrived.
        if (editMode != 1 && !voiceHandled) {
            // 与云端同步追看数据
            FollowService.refreshFollowList(new FollowService.FollowCallback() {
                @Override
                public void onSuccess(List<KTFollowInfo> followInfoList) {
                    loadFollowData(true);
                }

                @Override
                public void onFailure(int retCode, String failMessage) {
                    TvLog.error(TAG, "onResume syncCloudFollow, failed:" + failMessage);
                    // Ends the pull-to-refresh header even though the sync failed.
                    if (PersonalFollowActivity.this.listView instanceof PullToRefreshRecyclerView) {
                        ((PullToRefreshRecyclerView) PersonalFollowActivity.this.listView).headerRefreshComplete(true,
                                0);
                    }
                }
            }, true);
        }
        // voiceHandled suppresses only one resume.
        voiceHandled = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes what reportVisibleVoiceContent registered under the same key.
        VoiceCommandUtils.clearVoiceContent("collect_page");
    }

    /**
     * Returns true when a voice action is waiting. A delete name or a positive index wins without
     * any JSON parsing. Otherwise the JSON is parsed into voiceData. An exit-edit request is
     * carried out at once and returns false. A parse failure is logged and still returns true,
     * with voicePending left unchanged.
     */
    private boolean parseVoiceParam() {
        if (StringHelper.isNullOrEmpty(voiceParamJson) && StringHelper.isNullOrEmpty(deleteName)
                && deleteIndex <= 0) {
            return false;
        }
        if (StringHelper.isNullOrEmpty(deleteName) && deleteIndex <= 0) {
            try {
                voiceData = JsonUtils.getGson().fromJson(voiceParamJson, VoiceParam.class);
                if (voiceData == null) {
                    return false;
                }
                if (voiceData.isExitEdit) {
                    // 0: 当前页面退出编辑模式
                    if (TextUtils.equals(titleView.getText(), getString(StringRes.exitEdit))) {
                        titleView.performClick();
                        VoiceSdk.speak("0");
                    } else {
                        // 018: 当前非编辑页面
                        VoiceSdk.speak("018");
                    }
                    // Clears the flag so the same object cannot trigger the exit again.
                    voiceData.isExitEdit = false;
                    return false;
                }
                voicePending = true;
            } catch (Exception e) {
                TvLog.error(TAG, "exception = " + e.getMessage());
            }
            return true;
        }
        voicePending = true;
        return true;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending delayed voice sync so it cannot run against the destroyed page.
        MainThreadUtils.cancelOnMain(syncRunnable);
    }

    /**
     * 根据编辑状态刷新UI和数据
     *
     * @param editStatus boolean
     */
    public void updateEditStatus(boolean editStatus) {
        // Sets each PersonalFollowModel's count to 1 when entering edit and to 0 when leaving, and
        // unchecks the item both ways. Resetting selectedCount and selectedFollows is left to the
        // caller.
        if (adapter == null) {
            return;
        }
        if (editStatus) {
            setTitleText(getString(StringRes.exitEdit));
            List<ItemData> itemDataList = adapter.getItems();
            if (itemDataList != null) {
                for (ItemData followModule : itemDataList) {
                    if (followModule instanceof PersonalFollowModel) {
                        PersonalFollowModel data = (PersonalFollowModel) followModule;
                        data.count = 1;
                        data.checked = false;
                    }

                }
                adapter.notifyDataSetChanged();
            }
        } else {
            // Leaving edit restores the title and the title-bar edit view based on whether any
            // items exist.
            refreshTitle();
            refreshTitleBarEditView();
            List<ItemData> itemDataList = adapter.getItems();
            if (itemDataList != null) {
                for (ItemData basicData : itemDataList) {
                    if (basicData instanceof PersonalFollowModel) {
                        PersonalFollowModel data = (PersonalFollowModel) basicData;
                        data.count = 0;
                        data.checked = false;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Used only when a voice action asks for autoplay, and handleVoiceCommand passes the first
     * item. Builds a detail-page URI from the cover and video fields plus a toast text that
     * depends on hasSubscribed.
     */
    private void openDetailForAutoPlay(ItemData itemData, boolean reportForAutoPlay) {
        if (!reportForAutoPlay) {
            return;
        }
        if (itemData instanceof PersonalFollowModel) {
            PersonalFollowModel v = (PersonalFollowModel) itemData;
            StringBuilder uri = new StringBuilder(
                    "txaudiobox://v.qq.com/videodetail/VideoDetailActivity");
            uri.append("?cid=");
            uri.append(v.data.coverId);
            uri.append("&vid=");
            uri.append(v.data.videoId);
            uri.append("&coverTitle=");
            uri.append(v.data.coverTitle);
            uri.append("&videoTitle=");
            uri.append(v.data.videoTitle);
            if (hasSubscribed) {
                uri.append("&toastText=");
                uri.append(getResources().getString(StringRes.autoPlaySubscribeToast));
            } else {
                uri.append("&toastText=");
                uri.append(getResources().getString(StringRes.autoPlayFollowToast));
            }
            RouterAdapter.open(this, uri.toString());
        }
    }

    private void initTitleView() {
        // The title view doubles as the edit toggle: both click hooks go to itemClickListener,
        // which calls toggleEditMode.
        titleView = new TitleView(this).setTitle("");
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleView.setLayoutParams(layoutParams);
        titleView.setTextSize(32);
        DisplayUtils.setMargins(titleView, 0, 0, getResources().getDimensionPixelSize(
                PersonalCenterDimens.rightMargin), 0);
        titleView.setClickListener(itemClickListener);
        titleView.setOnClickListener(itemClickListener);
        titleBar.setToolViewText(titleView);

    }

    /**
     * Asks PersonalFollowUtils for follows or subscriptions and handles the result in the
     * callback. loadingEnable only decides whether the footer is attached when the list has data.
     * True is used for the first load, retries and after a deletion; false is used after a size
     * change or a pull-to-refresh.
     */
    private void loadFollowData(boolean loadingEnable) {
        PersonalFollowUtils.loadFollows((code, message, datas) -> {
            // The refresh header is closed whatever the result.
            if (listView instanceof PullToRefreshRecyclerView) {
                ((PullToRefreshRecyclerView) listView).headerRefreshComplete(true, 0);
            }
            if (code != 0) {
                // Code 5 shows the retry page, and any other non-zero code is shown by its number.
                // A waiting voice action still runs against whatever the adapter already holds.
                if (code == 5) {
                    showRetryPage();
                } else {
                    showErrorPage(code);
                }
                handleVoiceCommand();
                return;
            }
            if (datas != null && datas.size() > 0) {
                adapter.setItems(datas);
                // followList keeps the last non-empty list, so an empty result leaves the previous
                // one in place.
                followList = datas;
            } else {
                adapter.setItems(new ArrayList<>());
                showEmptyPage();
            }
            // Rebuilds the poster keys, reports both voice scene forms and schedules the report of
            // visible content for after layout.
            if (VoiceSdkContext.getInstance().isVoiceReady()) {
                buildPosterVoiceMap(datas);
                onResumeBegin();
                onResumeEnd();
                scheduleVoiceSync();
            }

            // The title, the title-bar edit view and the voice action come after the adapter
            // update, because each of them reads adapter.getItems().
            refreshTitle();
            refreshTitleBarEditView();
            handleVoiceCommand();
            // footerView only exists for the pull-to-refresh list, which is why the casts below
            // hold.
            if (footerView != null) {
                if (datas != null && datas.size() > 0) {
                    if (loadingEnable) {
                        ((PullToRefreshRecyclerView) listView).getRefreshableView().addFooterView(footerView);
                    }

                } else {
                    ((PullToRefreshRecyclerView) listView).getRefreshableView().removeFooterView(footerView);
                }
            }
        }, this.hasSubscribed);
    }

    /**
     * 根据版型注册个人中心布局配置
     */
    private void registerLayoutConfig() {
        if (GlobalUIManager.getColumnCount() == GlobalUIManager.LARGE_COUNT) {
            //大版型使用PersonalCenterCardLayout配置
            ServiceRegistry.register(PersonalCenterConfig.class, new PersonalCenterCardLayout());
        } else {
            //其他使用PersonalCenterServerLayout
            ServiceRegistry.register(PersonalCenterConfig.class, new PersonalCenterServerLayout());
        }
    }

    /**
     * 加载标题栏，编辑按钮容器
     */
    private void initTitleBarEditView() {
        // Stays hidden until refreshTitleBarEditView finds items.
        titleBarEdit = new TitleBarEditView(this);
        titleBarEdit.setVisibility(View.GONE);
        titleBar.setToolNewEditView(titleBarEdit);
    }

    /**
     * 加载界面容器
     */
    private void initContentView(boolean animationEnable) {
        // The error page is a stub that ensureErrorPageView inflates on first use.
        errorViewStub = findViewById(PersonalCenterIds.errorStub);
        // The column count chooses which layout goes into the container. The bottom bar and its
        // two texts are then looked up in the activity.
        int useLayout = GlobalUIManager.getColumnCount() == GlobalUIManager.LARGE_COUNT
                ? LayoutRes.layoutLarge : LayoutRes.layoutSmall;
        getLayoutInflater().inflate(useLayout,
                findViewById(PersonalCenterIds.container), true);
        bottomBar = findViewById(PersonalCenterIds.bottomBar);
        actionText = findViewById(PersonalCenterIds.actionText);
        deleteText = findViewById(PersonalCenterIds.deleteText);

        // The adapter must exist before initListView attaches it.
        initAdapter();
        initListView(animationEnable);
    }

    /**
     * 初始化列表控件
     *
     * @param animationEnable boolean
     */
    private void initListView(boolean animationEnable) {
        // The inflated layout may hold either list type, and each branch below sets up one of
        // them.
        listView = findViewById(PersonalCenterIds.listView);
        DisplayUtils.setMargins(listView,
                getResources().getDimensionPixelSize(PersonalCenterDimens.horizontalPadding),
                getResources().getDimensionPixelSize(PersonalCenterDimens.verticalPadding), getResources()
                        .getDimensionPixelSize(PersonalCenterDimens.horizontalPadding), 0);
        // Sets up a single horizontal row with 24 dp gaps. The decoration is added only on the
        // first setup.
        if (listView instanceof ExposureRecyclerView) {
            ((ExposureRecyclerView) listView).setLayoutManager(
                    new LinearLayoutManager(this, LinearLayout.HORIZONTAL, false));
            if (animationEnable) {
                ((ExposureRecyclerView) listView).addItemDecoration(
                        new LinearSpacingItemDecoration(
                                (int) DisplayUtils.dpToPx(AppContext.getContext(), 24f)));
            }
            ((ExposureRecyclerView) listView).setItemViewCacheSize(0);
            ((ExposureRecyclerView) listView).setAdapter(adapter);

        } else if (listView instanceof PullToRefreshRecyclerView) {

            // The column count comes from the config that registerLayoutConfig registered.
            HomeLayoutConfig theLayout = ServiceRegistry.getInstance(PersonalCenterConfig.class);

            ((PullToRefreshRecyclerView) listView).setSpanSizeLookup(
                    new GridLayoutManager(this, theLayout.getColumnCount()),
                    new GridLayoutManager.SpanSizeLookup() {
                        // Every item takes one column.
                        @Override
                        public int getSpanSize(int position) {
                            // 如果要实现某一行需要占2个位置,需在这里自定义判断
                            return 1;
                        }
                    });
            ((PullToRefreshRecyclerView) listView).setFooterMode(1);
            ((PullToRefreshRecyclerView) listView).getRefreshableView().setItemViewCacheSize(0);
            ((PullToRefreshRecyclerView) listView).setAdapter(adapter);
            // The grid spacing skips the header views, counted at setup time.
            if (animationEnable) {
                ((PullToRefreshRecyclerView) listView).getRefreshableView().addItemDecoration(
                        new GridSpacingItemDecoration(
                                UiHelper.getDimensionPixelSize(BasicConfig.getContext(),
                                        PersonalCenterResIds.gridSpacing),
                                theLayout.getColumnCount(),
                                ((PullToRefreshRecyclerView) listView).getHeaderViewsCount()));
            }
            ((PullToRefreshRecyclerView) listView).getRefreshableView()
                    .setOnListItemsExposureListener(exposedList -> { }
            );

            // When scrolling stops, the visible items are reported to voice and the wake-word
            // state is refreshed.
            if (animationEnable) {
                (((PullToRefreshRecyclerView) listView)).addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            reportVisibleVoiceContent();
                            refreshVoiceState();
                        }
                    }

                });
            }

            ((PullToRefreshRecyclerView) listView)
                    .setOnRefreshingListener(new BasePullToRefreshView.RefreshingListener() {
                        @Override
                        public boolean canRefresh() {
                            return false;
                        }

                        @Override
                        public void onRefresh() {
                            // While selecting, pull-to-refresh ends at once so the checked items
                            // survive. Otherwise it syncs with the cloud and reloads without
                            // adding the footer again.
                            if (editMode == 1) {
                                ((PullToRefreshRecyclerView) listView)
                                        .headerRefreshComplete(true, 0);
                            } else {
                                // 与云端同步追看数据
                                FollowService.refreshFollowList(new FollowService.FollowCallback()
                                {
                                    @Override
                                    public void onSuccess(List<KTFollowInfo> followInfoList) {
                                        loadFollowData(false);
                                    }

                                    @Override
                                    public void onFailure(int retCode, String failMessage) {
                                        TvLog.error(TAG, "onRefresh syncCloudFollow"
                                                + ", failed:" + failMessage);
                                        ((PullToRefreshRecyclerView) listView)
                                                .headerRefreshComplete(true, 0);
                                    }
                                }, true);
                            }
                        }

                        @Override
                        public void onLoadMore() {

                        }
                    });

            // Created only once, even when initListView runs again after a size change. It gets 60
            // dp above and 207 dp below its content.
            if (footerView == null) {
                footerView = getLayoutInflater().inflate(LayoutRes.footer, null);
                DisplayUtils.setMargins(footerView.findViewById(PersonalCenterIds.footerView), 0,
                        (int) DisplayUtils
                                .dpToPx(AppContext.getContext(), 60f), 0,
                        (int) DisplayUtils.dpToPx(AppContext.getContext(),
                                207f));
            }
        }
    }

    /**
     * 初始化列表的adapter
     */
    private void initAdapter() {
        adapter = new BaseSimpleAdapter(this, new ArrayList<ItemData>());
        adapter.setEnabled(true);
        adapter.setOnItemListener(new BaseSimpleAdapter.ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                // In the small layout the adapter position is one ahead of the item index, so
                // position 3 means item 2. The range check then ignores clicks outside the items.
                if (GlobalUIManager.getColumnCount() == GlobalUIManager.SMALL_COUNT) {
                    position--;
                }
                TvLog.debug(TAG, "voice onClick pos = " + position);
                if (CommonUtils.isEmptyCollection(adapter.getItems())
                        || position < 0 || position >= adapter.getItems().size()) {
                    return;
                }
                // When browsing, a click opens the detail page for the cover with an empty lid.
                if (editMode == 0) {
                    ItemData itemData = adapter.getItems().get(position);
                    if (itemData instanceof PersonalFollowModel) {
                        PersonalFollowModel followModule = (PersonalFollowModel) itemData;
                        if (followModule != null && followModule.data != null) {
                            String coverId = followModule.data.coverId;
                            String coverTitle = followModule.data.coverTitle;
                            String videoTitle = followModule.data.videoTitle;

                            RouterAdapter.open(PersonalFollowActivity.this,
                                    "videolite://v.qq.com/VideoDetailActivity?" + "&lid=" + "" + "&cid="
                                            + coverId + "&coverTitle=" + coverTitle + "&videoTitle="
                                            + videoTitle);
                        }
                    }
                } else if (editMode == 1) {
                    ItemData itemData = adapter.getItems().get(position);
                    if (itemData instanceof PersonalFollowModel) {
                        PersonalFollowModel data = (PersonalFollowModel) itemData;

                        // Checking adds the record and increments the count, and unchecking
                        // reverses both, so the two stay in step.
                        if (!data.checked) {
                            selectedCount++;
                            selectedFollows.add(data.data);
                            data.checked = true;
                        } else {
                            selectedCount--;
                            selectedFollows.remove(data.data);
                            data.checked = false;
                        }
                    }

                    // The label turns to cancel-select-all once every item is checked, for example
                    // 4 of 4. The delete label carries the count in full-width brackets.
                    setActionText(adapter.getItems() != null && adapter.getItems().size() == selectedCount
                            ? "取消全选" : "全选");
                    setDeleteText(selectedCount == 0 ? "删除" : "删除（" + selectedCount + "）");
                    deleteText.setTextColor(selectedCount > 0);

                    // Adds the one back, so the row is refreshed at its adapter position.
                    if (GlobalUIManager.getColumnCount() == GlobalUIManager.SMALL_COUNT) {
                        adapter.replaceItemsAt(adapter.getItems(), position + 1);
                    } else {
                        adapter.replaceItemsAt(adapter.getItems(), position);
                    }

                    int total = adapter.getItems() != null ? adapter.getItems().size() : 0;
                    // Broadcasts the selected count and the total item count.
                    EventBus.getDefault().post(new PairEvent(selectedCount, total));
                }

                // Reports the voice keys again so the labels changed above can be spoken.
                onResumeBegin();
                onResumeEnd();
            }
        });
    }

    /**
     * Returns early only when the SDK is neither ready nor available, or when there are no models.
     * Items without a cover title are skipped, and items that share a title collapse into one key.
     */
    private void buildPosterVoiceMap(ArrayList<ItemData> models) {
        if (!VoiceSdkContext.getInstance().isVoiceReady()
                && !VoiceSdkContext.getInstance().isVoiceAvailable()) {
            return;
        }
        if (models == null) {
            return;
        }
        posterVoiceMap.clear();
        for (ItemData model : models) {
            if (model instanceof PersonalFollowModel) {
                PersonalFollowModel posterModel = (PersonalFollowModel) model;
                if (posterModel != null && posterModel.data != null
                        && !TextUtils.isEmpty(posterModel.data.coverTitle)) {
                    String posterTitle = posterModel.data.coverTitle;
                    String sceneName = "1_poster_" + posterTitle;
                    posterVoiceMap.put(sceneName, new String[] {posterTitle});
                }
            }
        }
    }

    /**
     * 标题栏编辑按钮事件监听
     *
     * @param event ValueEvent
     */
    @Subscribe
    public void onTitleBarEditClickEvent(ValueEvent event) {
        // Values from the title-bar edit view: 3 toggles select-all, 4 deletes or warns that
        // nothing is selected, 1 enters edit mode and 2 leaves it.
        switch (event.value) {
            case 3:
                List<ItemData> models = adapter.getItems();
                if (models == null) {
                    return;
                }
                for (ItemData basicData : models) {
                    if (basicData instanceof PersonalFollowModel) {
                        // Fewer selected than items means check everything; otherwise uncheck
                        // everything. With 5 items and 2 checked, all 5 become checked. Pressed
                        // again, 5 is not below 5, so all are cleared. The size counts any
                        // non-follow items too.
                        if (selectedCount < models.size()) {
                            PersonalFollowModel data = (PersonalFollowModel) basicData;
                            if (!data.checked) {
                                data.checked = true;
                                selectedFollows.add(data.data);
                            }
                        } else {
                            PersonalFollowModel data = (PersonalFollowModel) basicData;
                            if (data.checked) {
                                data.checked = false;
                                selectedFollows.remove(data.data);
                            }
                        }
                    }
                }
                // Recomputed from the selection list instead of being counted in the loop.
                selectedCount = selectedFollows.size();
                adapter.setItems(models);
                int total = adapter.getItems() != null ? adapter.getItems().size() : 0;
                EventBus.getDefault().post(new PairEvent(selectedCount, total));
                break;
            case 4:
                if (selectedCount > 0) {
                    showDeleteConfirmDialog();
                } else {
                    if (!hasSubscribed) {
                        ToastHelper.showShortToast(this, getString(StringRes.followNoneSelected));
                    } else {
                        ToastHelper.showShortToast(this, getString(StringRes.subscribeNoneSelected));
                    }
                }
                break;
            case 1:
                editMode = 1;
                // Starts a fresh selection list. The bottom bar is not shown here, unlike in
                // enterEditMode.
                selectedFollows = new ArrayList<>();
                updateEditStatus(true);
                break;
            case 2:
                editMode = 0;
                selectedCount = 0;
                selectedFollows.clear();
                // Leaving edit clears the selection and hides the bottom bar before the items are
                // unchecked.
                bottomBar.setVisibility(View.GONE);
                updateEditStatus(false);
                break;
            default:
        }
    }

    /**
     * 尺寸改变事件监听
     *
     * @param event UiEventDelta
     */
    @Subscribe
    public void onSizeChangeEvent(UiEventDelta event) {
        // Only the server layout has a cache to reset; other layouts are left as they are.
        PersonalCenterConfig theLayout = ServiceRegistry.getInstance(PersonalCenterConfig.class);
        if (theLayout instanceof PersonalCenterServerLayout) {
            ((PersonalCenterServerLayout) theLayout).resetCache();
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * With the GDPR setting the two bottom-bar views swap roles: actionText then points at the
     * delete view and deleteText at the action view. The listeners below follow the swapped
     * references.
     */
    private void enterEditMode() {
        if (AppConfig.getInstance().isGdprRequired()) {
            actionText = findViewById(PersonalCenterIds.deleteText);
            deleteText = findViewById(PersonalCenterIds.actionText);
            setActionText(getString(StringRes.selectAll));
        }
        bottomBar.setVisibility(View.VISIBLE);
        updateEditStatus(true);
        // The action text runs deleteClickListener, which toggles select-all; the actual deletion
        // sits on deleteText.
        actionText.setOnClickListener(deleteClickListener);

        setActionText(getString(StringRes.selectAll));
        setDeleteText(getString(StringRes.delete));

        // Passes whether anything is selected, so the delete text's look follows the selection.
        deleteText.setTextColor(selectedCount > 0);
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                // Deleting asks for confirmation first. With nothing selected it only shows a
                // toast.
                if (selectedCount > 0) {
                    showDeleteConfirmDialog();
                } else {
                    if (!hasSubscribed) {
                        ToastHelper.showShortToast(PersonalFollowActivity.this,
                                getString(StringRes.followNoneSelected));
                    } else {
                        ToastHelper.showShortToast(PersonalFollowActivity.this,
                                getString(StringRes.subscribeNoneSelected));
                    }
                }
                EventCollector.getInstance().onViewClicked(v);
            }
        });
    }

    /**
     * Shared by both of the title view's click hooks.
     */
    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventCollector.getInstance().onViewClickedBefore(v);
            toggleEditMode();
            EventCollector.getInstance().onViewClicked(v);
        }
    };

    /**
     * From browsing, enters edit mode with an empty selection. From edit mode, leaves only if the
     * bottom bar is visible.
     */
    private void toggleEditMode() {
        if (editMode == 0) {
            editMode = 1;
            selectedFollows.clear();
            enterEditMode();
        } else if (editMode == 1) {
            if (bottomBar != null && bottomBar.getVisibility() == View.VISIBLE) {
                editMode = 0;
                selectedCount = 0;
                bottomBar.setVisibility(View.GONE);
                updateEditStatus(false);
            }
        }
        // Both voice reports run on every toggle, even when nothing changed.
        onResumeBegin();
        onResumeEnd();
    }

    /**
     * Registers the visible list items under collect_page, which onPause clears.
     */
    private void reportVisibleVoiceContent() {
        if (listView != null && VoiceSdkContext.getInstance().isVoiceAvailable()) {
            VoiceCommandUtils.reportVoiceContent("collect_page", listView);
        }
    }

    /**
     * Posted by scheduleVoiceSync and cancelled in onDestroy.
     */
    private final Runnable syncRunnable = new Runnable() {
        @Override
        public void run() {
            reportVisibleVoiceContent();
            refreshVoiceState();
        }
    };

    private void scheduleVoiceSync() {
        // Removing first keeps a single pending run. Three calls within 150 ms lead to one report
        // 150 ms after the last call.
        HandlerUtils.getMainHandler().removeCallbacks(syncRunnable);
        HandlerUtils.postToMainDelayed(syncRunnable, 150);
    }

    @Subscribe
    public void onVoiceAwakeEvent(VoiceAwakeEvent event) {
        refreshVoiceState();
    }

    /**
     * 更新当前唤醒词状态
     */
    public void refreshVoiceState() {
        VoiceCommandUtils.updateVoiceState(listView, adapter);
    }

    /**
     * 执行语音带入的选择、编辑、删除等操作
     */
    public void handleVoiceCommand() {
        // Runs a pending voice action once. If there are no items, the flag is still cleared and
        // the action is dropped. Order of priority: a positive deleteIndex, then deleteName, then
        // the voiceData flags in the order autoplay, select, edit, clean-all and delete.
        if (!voicePending) {
            return;
        }
        voicePending = false;
        if (adapter != null && adapter.getItems() != null
                && adapter.getItems().size() > 0) {
            if (deleteIndex > 0) {
                deleteByIndex(deleteIndex);
                return;
            }
            if (!TextUtils.isEmpty(deleteName)) {
                deleteByNames(deleteName);
                return;
            }
            if (voiceData == null) {
                TvLog.error(TAG, "mVoiceData == null");
                return;
            }
            if (voiceData.isAutoPlay) {
                openDetailForAutoPlay(adapter.getItems().get(0), voiceData.isAutoPlay);
            } else if (voiceData.isSelect) {
                // Select enters edit mode and then clicks the action text, whose listener checks
                // every item.
                selectedCount = 0;
                editMode = 1;
                selectedFollows.clear();
                enterEditMode();
                actionText.setOnClickListener(deleteClickListener);
                actionText.callOnClick();
            } else if (voiceData.isEdit) {
                selectedCount = 0;
                selectedFollows.clear();
                editMode = 1;
                enterEditMode();
                voiceData.isEdit = false;
            } else if (voiceData.cleanAll) {
                deleteAllFollows();
            } else if (voiceData.isDelete) {
                // A voice delete only removes what is already checked.
                if (selectedCount <= 0) {
                    return;
                }
                deleteSelectedFollows();
            }
            // The early returns above skip this step, but voicePending is already false.
            voiceData = null;
        }
    }

    private void showDeleteConfirmDialog() {
        // Built once and reused. Confirming deletes whatever is in selectedFollows.
        if (confirmDialog == null) {
            confirmDialog = new FollowConfirmDeleteDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventCollector.getInstance().onViewClickedBefore(v);
                    deleteSelectedFollows();
                    EventCollector.getInstance().onViewClicked(v);
                }
            }, hasSubscribed);
        }
        confirmDialog.show();
    }

    /**
     * Shows the edit label only when items exist, otherwise a blank title. It also runs both voice
     * reports, so every caller refreshes the voice scene too.
     */
    private void refreshTitle() {
        if (adapter != null && adapter.getItems() != null
                && adapter.getItems().size() > 0) {
            setTitleText(getString(StringRes.edit));
        } else {
            setTitleText("");
        }
        if (titleBarView != null) {
            titleBarView.setCurrentMode(0);
            titleBarView.getRightTxt().setText(titleView.getText());
        }
        onResumeBegin();
        onResumeEnd();
    }

    /**
     * A null titleView means the title-bar edit view is in use. The content description is the
     * voice scene text for the label, and the edit label is looked up under FOLLOW_ plus the
     * label.
     */
    private void setTitleText(String text) {
        if (titleView == null) {
            return;
        }
        titleView.setText(text);
        if (TextUtils.equals(getString(StringRes.edit), text)) {
            titleView.setContentDescription(
                    VoiceProxyDelegate.getInstance().getSceneTexts().get("FOLLOW_" + text));
        } else {
            titleView.setContentDescription(VoiceProxyDelegate.getInstance().getSceneTexts().get(text));
        }
    }

    /**
     * Needs both the config flag and a created view.
     */
    private boolean useTitleBarEdit() {
        return AppConfig.getInstance().isTitleEditEnabled() && titleBarEdit != null;
    }

    /**
     * Shown in its normal state only when the list has items.
     */
    private void refreshTitleBarEditView() {
        if (titleBarEdit == null) {
            return;
        }
        if (adapter != null && adapter.getItems() != null
                && adapter.getItems().size() > 0) {
            titleBarEdit.resetToNormal();
            titleBarEdit.setVisibility(View.VISIBLE);
        } else {
            titleBarEdit.setVisibility(View.GONE);
        }
    }

    /**
     * Both text setters also set the content description from the voice scene texts, keyed by the
     * label.
     */
    private void setActionText(String text) {
        actionText.setText(text);
        actionText.setContentDescription(
                VoiceProxyDelegate.getInstance().getSceneTexts().get(text));
    }

    private void setDeleteText(String text) {
        deleteText.setText(text);
        deleteText.setContentDescription(VoiceProxyDelegate.getInstance().getSceneTexts().get(text));
    }

    /**
     * The error, retry and empty pages share one lazily inflated view, and each of them hides the
     * list. Only the message and the image differ.
     */
    private void showErrorPage(int code) {

        ensureErrorPageView();
        errorPageView.showErrorCode(String.valueOf(code));
        errorPageView.getErrorImage().setBackground(getResources().getDrawable(
                DrawableRes.errorImage));
        DisplayUtils.setVisibilityIfAllowed(errorPageView, View.VISIBLE);
        DisplayUtils.setVisibilityIfAllowed(listView, View.GONE);
    }

    private void ensureErrorPageView() {
        // A stub can be inflated only once, so the view is kept. Retry reloads the list with the
        // footer allowed.
        if (errorPageView == null) {
            errorPageView = (ErrorPageView) errorViewStub.inflate();
            errorPageView
                    .setOnRetryClickListener(new ErrorPageView.OnRetryClickListener() {
                        @Override
                        public void onRetryClick() {
                            loadFollowData(true);
                        }
                    });
        }
    }

    private void showRetryPage() {

        ensureErrorPageView();
        errorPageView.showWithRetry();
        errorPageView.getErrorImage().setBackground(getResources().getDrawable(
                DrawableRes.errorImage));
        DisplayUtils.setVisibilityIfAllowed(errorPageView, View.VISIBLE);
        DisplayUtils.setVisibilityIfAllowed(listView, View.GONE);
    }

    private void showEmptyPage() {

        ensureErrorPageView();
        errorPageView.showEmptyState();
        errorPageView.getErrorImage().setBackground(getResources().getDrawable(
                DrawableRes.emptyImage));
        DisplayUtils.setVisibilityIfAllowed(errorPageView, View.VISIBLE);
        DisplayUtils.setVisibilityIfAllowed(listView, View.GONE);
    }

    /**
     * Toggles select-all. While the confirm dialog shows it does nothing. Otherwise it checks all
     * items when fewer than the item count are selected, unchecks all in the other case, then
     * updates the labels and the voice state.
     */
    private final View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventCollector.getInstance().onViewClickedBefore(v);
            if (null != confirmDialog && confirmDialog.isShowing()) {
                EventCollector.getInstance().onViewClicked(v);
                return;
            }
            List<ItemData> models = adapter.getItems();
            // With no items, only the voice state is refreshed.
            if (models == null) {
                onResumeBegin();
                onResumeEnd();
                reportVisibleVoiceContent();
                refreshVoiceState();
                EventCollector.getInstance().onViewClicked(v);
                return;
            }
            for (ItemData basicData : models) {
                if (basicData instanceof PersonalFollowModel) {
                    if (selectedCount < models.size()) {
                        PersonalFollowModel data = (PersonalFollowModel) basicData;
                        if (!data.checked) {
                            data.checked = true;
                            selectedFollows.add(data.data);
                        }
                    } else {
                        PersonalFollowModel data = (PersonalFollowModel) basicData;
                        if (data.checked) {
                            data.checked = false;
                            selectedFollows.remove(data.data);
                        }
                    }
                }
            }
            selectedCount = selectedFollows.size();
            setActionText(
                    selectedCount == 0
                            ? getString(StringRes.selectAll) : getString(StringRes.cancelSelectAll));
            setDeleteText(
                    selectedCount == 0
                            ? getString(StringRes.delete)
                            : getString(StringRes.delete) + "（" + selectedCount + "）");
            deleteText.setTextColor(selectedCount > 0);
            // Setting the same list again redraws every row with its new check state.
            adapter.setItems(models);
            onResumeBegin();
            onResumeEnd();
            reportVisibleVoiceContent();
            refreshVoiceState();
            EventCollector.getInstance().onViewClicked(v);
        }
    };

    /**
     * Created lazily by showDeleteConfirmDialog. onConfigurationChanged restyles or dismisses it.
     */
    CommonNotifyDialog confirmDialog;
    /**
     * Leaves edit mode and hides the bar before the request, so the list is back in browse mode
     * when the reload arrives. A message dialog shows until the batch call answers. On success the
     * list is reloaded and a toast shown; on failure only a toast is shown.
     */
    private void deleteSelectedFollows() {
        selectedCount = 0;
        editMode = 0;
        bottomBar.setVisibility(View.GONE);

        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }

        DialogHelper.showMessageDialog(this, "", false);
        FollowService.followBatch(selectedFollows,
                new FollowService.FollowCallback() {
                    @Override
                    public void onSuccess(List<KTFollowInfo> followInfoList) {
                        loadFollowData(true);
                        DialogHelper.dismissCurrent();
                        if (!hasSubscribed) {
                            ToastHelper.showShortToastResource(PersonalFollowActivity.this, StringRes.followDeleteSuccess);
                        } else {
                            ToastHelper.showShortToastResource(PersonalFollowActivity.this, StringRes.subscribeDeleteSuccess);
                        }
                    }

                    @Override
                    public void onFailure(int retCode, String failMessage) {
                        DialogHelper.dismissCurrent();
                        if (!hasSubscribed) {
                            ToastHelper.showShortToastResource(PersonalFollowActivity.this, StringRes.followDeleteFailed);
                        } else {
                            ToastHelper.showShortToastResource(PersonalFollowActivity.this, StringRes.subscribeDeleteFailed);
                        }
                    }
                });
    }

    /**
     * Scroll and page commands only apply to the grid list. When the scroll search stops, the
     * voice report is scheduled.
     */
    private void handlePageControl(String semantic) {
        if (listView instanceof PullToRefreshRecyclerView) {
            HomeLayoutConfig theLayout = ServiceRegistry.getInstance(PersonalCenterConfig.class);
            VoiceCommandUtils.handlePageControl(semantic, (PullToRefreshRecyclerView) listView,
                    theLayout.getColumnCount(), new SearchVoiceCallback() {
                        @Override
                        public void onSearchStart() {

                        }

                        @Override
                        public void onSearchStop() {
                            scheduleVoiceSync();
                        }
                    });
        }
    }

    /**
     * Selects every follow record in the adapter and deletes them all without confirmation.
     */
    private void deleteAllFollows() {
        List<ItemData> models = adapter.getItems();
        selectedFollows.clear();

        if (models != null) {
            for (ItemData value : models) {
                if (value instanceof PersonalFollowModel) {
                    selectedFollows.add(((PersonalFollowModel) value).data);
                }
            }
        }
        deleteSelectedFollows();
    }

    /**
     * Maps a spoken position to an adapter index through the voice helper. For example, if the
     * helper returns 4 and one header is counted, item 3 is deleted. No confirmation is asked.
     * deleteIndex becomes -1 afterwards so it is not reused.
     */
    private void deleteByIndex(int index) {
        int pos = -1;
        if (listView instanceof PullToRefreshRecyclerView) {
            pos = VoiceCommandUtils.getScopeItemPosition(listView, index);
            // Header views are subtracted unless the header mode is 1.
            if (((PullToRefreshRecyclerView) listView).getHeaderMode() != 1) {
                int headerCount = ((PullToRefreshRecyclerView) listView).getHeaderViewsCount();
                pos -= headerCount;
            }
        } else if (listView instanceof ExposureRecyclerView) {
            pos = VoiceCommandUtils.getScopeItemPosition(listView, index);
        }
        // A negative position means no matching item.
        if (pos < 0) {
            return;
        }
        List<ItemData> models = adapter.getItems();
        if (models == null) {
            return;
        }
        selectedFollows.clear();
        selectedFollows.add(((PersonalFollowModel) models.get(pos)).data);
        deleteSelectedFollows();
        deleteIndex = -1;
    }

    /**
     * Finds the first loaded item with the spoken cover title and clicks it at its list position,
     * which is one further on in the small layout. A title at index 2 is clicked at position 3.
     */
    private boolean clickPosterByVoice(String semantic) {
        String title = semantic.substring("1_poster_".length());
        for (int i = 0; i < followList.size(); i++) {
            if (followList.get(i) instanceof PersonalFollowModel
                    && TextUtils.equals(((PersonalFollowModel) followList.get(i)).data.coverTitle, title)) {
                int index;
                if (GlobalUIManager.getColumnCount() == GlobalUIManager.SMALL_COUNT) {
                    index = i + 1;
                } else {
                    index = i;
                }
                VoiceCommandUtils.clickItemAt(listView, index);
                return true;
            }
        }
        return false;
    }

    /**
     * Deletes follows whose cover titles match up to three slash-separated names; "A/B/C/D"
     * searches only A, B and C. Each key searched adds one to searchCount, and each equal title
     * adds one match.
     */
    private boolean deleteByNames(String follows) {
        String[] searchKeys = follows.split("/");
        if (searchKeys == null) {
            return true;
        }
        int searchNumber = 3;
        selectedFollows.clear();
        List<ItemData> models = adapter.getItems();
        if (models == null) {
            return true;
        }
        int selectIndex = -1;
        int searchCount = 0;
        int selectCount = 0;
        for (String search : searchKeys) {
            if (searchCount == searchNumber) {
                break;
            }
            searchCount++;
            for (int index = 0; index < models.size(); index++) {
                if (!(models.get(index) instanceof PersonalFollowModel)) {
                    // The scan for a key stops at the first item that is not a follow model.
                    break;
                }
                if (TextUtils.equals(search, ((PersonalFollowModel) models.get(index)).data.coverTitle)) {
                    selectedFollows.add(((PersonalFollowModel) models.get(index)).data);
                    if (selectCount == 0) {
                        selectIndex = index;
                    }
                    selectCount++;
                }
            }
        }
        // When the total matches equal the keys searched, for example A and B each found once (2
        // == 2), the matches are deleted after 200 ms without confirmation. Otherwise the
        // selection is dropped, the first match is scrolled into view and edit mode opens so the
        // user picks by hand. With no match at all, nothing else happens.
        if (selectCount == searchCount) {
            HandlerUtils.postToMainDelayed(new Runnable() {
                @Override
                public void run() {
                    deleteSelectedFollows();
                }
            }, 200);
        } else {
            selectedFollows.clear();
            if (selectIndex == -1) {
                return true;
            }
            if (listView instanceof PullToRefreshRecyclerView) {
                // 滚动至可视区域
                ((PullToRefreshRecyclerView) listView).scrollToPosition(selectIndex);
            } else if (listView instanceof ExposureRecyclerView) {
                // 滚动至可视区域
                ((ExposureRecyclerView) listView).scrollToPosition(selectIndex);
            }
            selectedCount = 0;
            editMode = 1;
            enterEditMode();
        }
        // Cleared once handled; the no-match return above skips this step.
        deleteName = "";
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Reports the touch before and after dispatch, the second time with whether it was
        // consumed.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true);
        boolean result = super.dispatchTouchEvent(ev);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, result, false);
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The monitor sees the result before the framework does.
        MethodMonitor.beforeActivityOnResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}
