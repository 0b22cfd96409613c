/*
 * Builds the About page as a pull-to-refresh list of five rows: a header model, the app version,
 * the privacy policy and two app-record rows. Taps and voice commands on these rows lead to two
 * actions. onCreate first registers a grid or list layout in ServiceRegistry according to the
 * screen's aspect ratio, and setupContentView reads that layout back to configure the list and
 * stamp it on each row's ItemConfig. Five taps on the version row jump to the easter-egg route,
 * and the privacy row opens the policy page. A voice scene may be registered under the page id on
 * resume and is removed on pause, while configuration changes redo the layout choice and rebind
 * the same adapter.
 */
package com.tencent.qqliveaudiobox.personalcenter.view;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.evvira.rogers.vrouter.annotation.Route;
import com.evvira.rogers.vrouter.launcher.Router;
import com.tencent.qmethod.pandoraex.monitor.InstalledAppListMonitor;
import com.tencent.qmethod.pandoraex.monitor.MethodMonitor;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.pulltorefreshx.PullToRefreshRecyclerView;
import com.tencent.qqlive.utils.ScreenUtils;
import com.tencent.qqlive.viewframe.ActivityConfig;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.personalcenter.LayoutRes;
import com.tencent.qqliveaudiobox.personalcenter.PersonalCenterIds;
import com.tencent.qqliveaudiobox.personalcenter.StringRes;
import com.tencent.qqliveaudiobox.personalcenter.model.PersonalActivityModel;
import com.tencent.qqliveaudiobox.personalcenter.model.PersonalHeaderModel;
import com.tencent.qqliveaudiobox.uicomponent.activity.ActivityListManager;
import com.tencent.qqliveaudiobox.uicomponent.activity.TitleBarActivity;
import com.tencent.qqliveaudiobox.uicomponent.autosize.AutoSizeHelper;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.GlobalUIManager;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.ServiceRegistry;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.personalcenter.GridPersonalCenterLayout;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.personalcenter.ListPersonalCenterLayout;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.personalcenter.PersonalCenterLayout;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.ItemConfig;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.ItemData;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.SimpleAdapter;
import com.tencent.qqliveaudiobox.uicomponent.utils.PrivacyNavigator;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.voice.VoiceKeywordSynonyms;
import com.tencent.qqliveaudiobox.voice.vendor.VoiceSceneUtils;
import com.tencent.qqliveaudiobox.voice.voicematch.VoiceCommandUtils;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceProxyDelegate;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdkContext;
import com.tencent.qqlivetv.base.utils.AppContext;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

@ActivityConfig(openPageGesture = false, openPendingTransition = true)
@Route(path = "/personalcenter/PersonalAboutActivity")
public class PersonalAboutActivity extends TitleBarActivity {

    private PullToRefreshRecyclerView pullRefreshView;
    private SimpleAdapter adapter;
    /**
     * Row models shown by the adapter; rebuilt by setupContentView and scanned by matchCommand and
     * onConfigurationChanged.
     */
    private ArrayList<ItemData> items = new ArrayList<>();
    /**
     * Taps on the version row since the last easter-egg jump; goes back to 0 once it reaches 5.
     */
    private int clickCount;

    /**
     * Expects applyLayoutConfig to have run first, because the layout read from ServiceRegistry
     * below configures the list and is stored in every row's ItemConfig.
     */
    private void setupContentView() {
        pullRefreshView = findViewById(PersonalCenterIds.pull_refresh_view);
        // The small/large flag is re-derived from the screen ratio, so it agrees with the layout
        // class that applyLayoutConfig registered.
        boolean isSmallLayout = computeLayoutType() == GlobalUIManager.SMALL_COUNT;
        int dialogHeight = DisplayUtils.getDialogWidth(AppContext.getContext(), isSmallLayout);
        pullRefreshView.getLayoutParams().height = dialogHeight;
        // Null when nothing is registered for this class; recycler setup is then skipped and the
        // rows carry a null layout.
        PersonalCenterLayout personalAboutLayout =
                (PersonalCenterLayout) ServiceRegistry.getInstance(PersonalAboutActivity.class);
        if (personalAboutLayout != null) {
            personalAboutLayout.setupRecyclerView(pullRefreshView, this, personalAboutLayout.getSpanCount());
        }
        pullRefreshView.setHeaderLoadingLayout(null);
        items = new ArrayList<>();
        // Rows are inserted at indexes 0, 1, 2… in order, so each add appends and a row's index
        // equals its adapter position.
        items.add(0, new PersonalActivityModel(this));

        String version = "";
        //获取包管理器
        PackageManager packmanager = getPackageManager();
        int flags = 0;
        try {
            PackageInfo packInfo =
                    InstalledAppListMonitor.getPackageInfo(packmanager, getPackageName(), flags);
            // If the package lookup throws, the version row is still added, with the empty title
            // set above.
            version = getString(StringRes.version_prefix) + packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        /**
         * 版本信息条目
         */
        ItemConfig versionConfig = new ItemConfig.Builder()
                .setTitle(version)
                .setSubtitle("")
                .setImageUrl("")
                .setShowSubtitle(false)
                .setShowTitle(false)
                .setClickable(true)
                .setJumpUrl("version")
                .setLayoutStyle(1)
                .setPersonalCenter(personalAboutLayout)
                .build();

        // Layout style 1 at position 1 matters: handleItemAction treats 1 as the version row
        // whether it gets a position or a style.
        items.add(1, new PersonalHeaderModel(versionConfig));

        /**
         * 隐私协议条目，点击后打开隐私协议页面
         */
        ItemConfig privacyPolicyConfig = new ItemConfig.Builder()
                .setTitle(getString(StringRes.privacy_policy))
                .setSubtitle("")
                .setImageUrl("https://privacy.example/document/preview/2e2a152412a34812b6dda3256de419e2")
                .setShowSubtitle(false)
                .setShowTitle(true)
                .setTags(VoiceKeywordSynonyms.synonyms.get("0_privacy_policy"))
                .setDesc("0_privacy_policy")
                .setClickable(true)
                .setJumpUrl("privacy_policy")
                .setLayoutStyle(2)
                .setPersonalCenter(personalAboutLayout)
                .build();
        // Style 2 at position 2; its desc is the key that matchCommand compares voice keywords
        // against.
        items.add(2, new PersonalHeaderModel(privacyPolicyConfig));

        String ICPNumber = getString(StringRes.app_record_number);
        ItemConfig ICPConfig = new ItemConfig.Builder()
                .setTitle(ICPNumber)
                .setSubtitle("")
                .setImageUrl(null)
                .setShowSubtitle(false)
                .setShowTitle(false)
                .setClickable(true)
                .setJumpUrl("app_record_number")
                .setLayoutStyle(3)
                .setPersonalCenter(personalAboutLayout)
                .build();
        // Styles 3 and 4 have no branch in handleItemAction, so tapping these rows does nothing.
        items.add(3, new PersonalHeaderModel(ICPConfig));

        String ICPAddress = getString(StringRes.app_record_net_address);
        ItemConfig PSBNumberConfig = new ItemConfig.Builder()
                .setTitle(ICPAddress)
                .setSubtitle("")
                .setImageUrl(null)
                .setShowSubtitle(false)
                .setShowTitle(false)
                .setClickable(true)
                .setJumpUrl("app_record_net_address")
                .setLayoutStyle(4)
                .setPersonalCenter(personalAboutLayout)
                .build();
        items.add(4, new PersonalHeaderModel(PSBNumberConfig));

        // The adapter holds this same list, so later changes to the rows' ItemConfig show up after
        // the adapter is set again.
        adapter = new SimpleAdapter(this, items);
        pullRefreshView.setAdapter(adapter);
        bindItemListener();
    }

    private int computeLayoutType() {
        // Integer sizes are cast to float before dividing; for example 1920×1080 gives 1.78 rather
        // than 1.
        float computeRatioW2H = (float) ScreenUtils.getScreenWidth() / ScreenUtils.getScreenHeight();
        TvLog.debug("GlobalUIManager", "ratioW2H:" + computeRatioW2H + " "
                + ScreenUtils.getScreenWidth() + " " + ScreenUtils.getScreenHeight());

        //宽高比超过阈值且不是PartnerMode时使用大屏布局
        if (computeRatioW2H > GlobalUIManager.RATIO_THRESHOLD
                && !AppConfig.getInstance().isPartnerMode()) {
            return GlobalUIManager.LARGE_COUNT;
        } else {
            return GlobalUIManager.SMALL_COUNT;
        }
    }

    /**
     * Receives an adapter position from taps and a layout style from voice commands; both select
     * the same rows because version and privacy sit at positions 1 and 2 with styles 1 and 2. Any
     * other value does nothing.
     */
    private void handleItemAction(int layoutStyle) {
        if (layoutStyle == 1) {//点击版本号条目
            onEasterEggTap();
        } else if (layoutStyle == 2) {//点击“隐私协议”条目
            openPrivacyPolicy();
        }
    }

    private void openPrivacyPolicy() {
        PrivacyNavigator.openPolicy(this,
                "https://privacy.example/document/preview/2e2a152412a34812b6dda3256de419e2",
                StringRes.privacy_policy,
                "VIDEO_REDIRECT_CLOSE_PRIVACY_AGREEMENT");
    }

    /**
     * Taps 1 to 4 only increment the counter; the fifth resets it to 0 and routes from whichever
     * activity is on top.
     */
    private void onEasterEggTap() {
        clickCount++;

        //连续点击5次进入彩蛋页面
        if (clickCount < 5) {
            return;
        }
        clickCount = 0;
        Router.getInstance().build("/personalcenter/EasterEggActivity").navigation(ActivityListManager.getTopActivity());
    }

    /**
     * Does nothing when the adapter has not been created yet.
     */
    private void bindItemListener() {
        if (adapter != null) {
            adapter.setOnItemListener(new SimpleAdapter.ItemClickListener() {
                @Override
                public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                    handleItemAction(position);
                }
            });
        }
    }

    /**
     * Re-registering replaces the layout under this class key, so the next ServiceRegistry lookup
     * returns the one matching the current screen.
     */
    private void applyLayoutConfig() {
        if (computeLayoutType() == GlobalUIManager.LARGE_COUNT) {
            ServiceRegistry.register(PersonalAboutActivity.class, new GridPersonalCenterLayout());
        } else {
            ServiceRegistry.register(PersonalAboutActivity.class, new ListPersonalCenterLayout());
        }
    }

    /**
     * Pairs with onPauseEnd, which unregisters the same page id.
     */
    @Override
    protected void onResumeEnd() {
        // 语音SDK未就绪时不注册场景
        if (!VoiceSdkContext.getInstance().isVoiceReady()) {
            return;
        }
        // 渠道判断
        if (TextUtils.equals("audiobox_sunpeak", "car_riverline_x1")) {
            // 注册关闭“关于”页面的视觉意图
            JSONArray childJsonObjects = new JSONArray();
            // The scene holds a single child: a vision intent keyed VIDEO_REDIRECT_CLOSE_ABOUT
            // with its synonym list.
            JSONObject child1JsonObj = VoiceSceneUtils
                    .buildVisionIntentJson("VIDEO_REDIRECT_CLOSE_ABOUT", "",
                            VoiceKeywordSynonyms.synonyms.get("VIDEO_REDIRECT_CLOSE_ABOUT"));

            childJsonObjects.put(child1JsonObj);
            VoiceProxyDelegate.getInstance().registerScene(getVoicePageId(),
                    VoiceSceneUtils.toSceneContentJson(childJsonObjects));
        }
    }

    /**
     * Unregisters even when onResumeEnd returned early without registering.
     */
    @Override
    protected void onPauseEnd() {
        // 移除语音执行事件
        VoiceProxyDelegate.getInstance().unregisterScene(getVoicePageId());
    }

    /**
     * Only rows whose data is an ItemConfig with a matching desc count. For example, keyword
     * "0_privacy_policy" finds the privacy row, passes its style 2, and the policy page opens. The
     * first match returns true; no match returns false.
     */
    @Override
    public boolean matchCommand(String keyword, String qua) {
        TvLog.debug("PersonalAboutActivity", "voice onVoiceExecute");
        for (ItemData itemData : items) {
            Object data = itemData.data;
            if (data instanceof ItemConfig) {
                if (TextUtils.equals(keyword, ((ItemConfig) data).getDesc())) {
                    //处理点击事件
                    handleItemAction(((ItemConfig) itemData.data).getLayoutStyle());
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_personal_about;
    }

    /**
     * Both the view and the list are checked because a scene map can arrive when the view has not
     * been set up.
     */
    @Override
    public void onSceneMapLoaded(HashMap<String, String[]> sceneMap) {
        TvLog.debug("PersonalAboutActivity", "voice onVoiceQuery");
        if (pullRefreshView != null && items != null) {
            // 将可见条目与语音场景内容进行匹配
            VoiceCommandUtils.registerVisibleContent(pullRefreshView, items, sceneMap);
        }
    }

    /**
     * A locale-only change that the config says to ignore just records the new configuration and
     * reports it, skipping the relayout.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (isLocaleChanged(configuration) && AppConfig.getInstance().ignoreLocaleChange()) {
            lastConfiguration = new Configuration(configuration);//更新为最新的Configuration
            EventCollector.getInstance().onActivityConfigurationChanged(this, configuration);
            return;
        }

        AutoSizeHelper.adaptToActivity(this);
        // Picks the layout again, since rotation or resizing can move the aspect ratio across the
        // threshold.
        applyLayoutConfig();

        PersonalCenterLayout personalAboutLayout =
                (PersonalCenterLayout) ServiceRegistry.getInstance(PersonalAboutActivity.class);
        if (personalAboutLayout != null) {
            personalAboutLayout.setupRecyclerView(pullRefreshView, this, personalAboutLayout.getSpanCount());
        }
        //刷新布局样式
        for (ItemData itemData : items) {
            Object data = itemData.data;
            if (data instanceof ItemConfig) {
                ((ItemConfig) data).setPersonalCenter(personalAboutLayout);
            }
        }
        // Setting the same adapter again makes the list rebind all rows with the updated layout.
        pullRefreshView.setAdapter(adapter);
        // Recorded on both paths so later isLocaleChanged checks compare against the newest
        // configuration.
        lastConfiguration = new Configuration(configuration);
        EventCollector.getInstance().onActivityConfigurationChanged(this, configuration);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setupContentView, which reads the registered layout.
        applyLayoutConfig();
        setupContentView();
        VideoReport.setPageId(this, "page_personal_center_tenvideo");
    }

    @Override
    public void onDestroy() {
        // The adapter's items are cleared before the base class tears down the activity.
        adapter.setItems(null);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Voice release here depends only on the app config and is separate from the scene removal
        // in onPauseEnd.
        if (AppConfig.getInstance().shouldReleaseVoiceOnPause()) {
            VoiceProxyDelegate.getInstance().release();
        }
    }

    @Override
    protected String getVoicePageId() {
        // The same id keys scene registration and removal.
        return "ABOUT";
    }

    @Override
    protected String getTitleText() {
        return "关于星云影音";
    }

    @Override
    protected boolean isTitleBarVisible() {
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Brackets the dispatch so the collector sees the event before and after it is handled,
        // along with the result.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true);
        boolean res = super.dispatchTouchEvent(ev);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, res, false);
        return res;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The monitor hook runs before the base class handles the result.
        MethodMonitor.beforeActivityOnResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The monitor sees the new intent before the base class does.
        MethodMonitor.beforeActivityOnNewIntent(this, intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onUserInteraction() {
        // The monitor is notified before the base class callback.
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}
