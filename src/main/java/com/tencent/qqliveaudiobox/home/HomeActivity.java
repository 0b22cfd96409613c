/*
 * Hosts the home screen. On creation it fills route extras through VRouter injection, sets the
 * background, and adds one of four routed home fragments, chosen by column count and memory class.
 * That fragment is rebuilt on new intents and on configuration changes that no earlier branch
 * absorbs. Resume and pause schedule and cancel a delayed player task, resume also publishes the
 * home voice scenes, and back presses follow a double-press exit rule. On destroy it resets home
 * loading state and, by reflection, removes itself once from the platform ActivityThread's
 * activity table.
 */
package com.tencent.qqliveaudiobox.home;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evvira.rogers.vrouter.annotation.Route;
import com.tencent.qmethod.pandoraex.monitor.MethodMonitor;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.utils.ScreenUtils;
import com.tencent.qqlive.viewframe.ActivityConfig;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.NightModeHelper;
import com.tencent.qqliveaudiobox.basicapi.RemoteSwitches;
import com.tencent.qqliveaudiobox.basicapi.toast.ToastHelper;
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.basicapi.utils.ViewGuard;
import com.tencent.qqliveaudiobox.home.view.channel.universal.EmptyAccessibilityDelegate;
import com.tencent.qqliveaudiobox.home.view.home.HomeMFragmentBase;
import com.tencent.qqliveaudiobox.home.model.ChannelUniversalModel;
import com.tencent.qqliveaudiobox.home.model.HomeModel;
import com.tencent.qqliveaudiobox.home.voice.HomeActionHandleDelegate;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.monitor.AppStartRenderTracker;
import com.tencent.qqliveaudiobox.monitor.RunningReportManager;
import com.tencent.qqliveaudiobox.player.proxy.ProxyTask;
import com.tencent.qqliveaudiobox.proxy.ProxyLocator;
import com.tencent.qqliveaudiobox.cardpage.helper.CardPageManager;
import com.tencent.qqliveaudiobox.uicomponent.GlideServiceHelper;
import com.tencent.qqliveaudiobox.uicomponent.activity.ActivityListManager;
import com.tencent.qqliveaudiobox.uicomponent.autosize.AutoSizeHelper;
import com.tencent.qqliveaudiobox.uicomponent.helper.DeviceModeHelper;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.GlobalUIManager;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.ServiceRegistry;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.home.HomeDefaultLayout;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.home.HomeLayoutConfig;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.home.HomeServerLayout;
import com.tencent.qqliveaudiobox.voice.VoiceKeywordSynonyms;
import com.tencent.qqliveaudiobox.voice.vendor.VoiceSceneUtils;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceProxyDelegate;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdk;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdkContext;
import com.tencent.qqliveaudiobox.voice.voicematch.global.CustomCommonActivity;
import com.tencent.smartscreen.video.api.VideoServiceLocator;
import com.lanvenex.aiagent.base.utils.ThreadUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;

@Route(path = "/home/HomeActivity")
@ActivityConfig(openHardWardAccelerated = true, openPageGesture = false, openPendingTransition = true)
public class HomeActivity extends CustomCommonActivity {

    private static final String TAG = "HomeActivity";
    /**
     * Wall-clock time of the last back press that showed the exit toast; starting at 0 makes the
     * first press always show it.
     */
    private long lastBackClickTime = 0;
    /**
     * Set after the first releaseFromActivityThread call, whether it succeeds or fails, so the
     * reflective removal runs at most once.
     */
    private boolean activityReleased = false;
    /**
     * Package-private so the generated VRouter injector can write it; only the exact string "true"
     * triggers history playback in onCreate.
     */
    String continuePlay;
    /**
     * Tab name forwarded to each routed home fragment; read at injection and replaced on every
     * onNewIntent.
     */
    String goTab;

    /**
     * Created lazily, only when continuePlay asks for history playback.
     */
    private HomeActionHandleDelegate voiceHelper;
    /**
     * Current routed home fragment; null until initHomeFragment runs, or when routing returned
     * nothing, in which case replaceHomeFragment has nothing to remove.
     */
    private HomeMFragmentBase homeFragment;
    /**
     * Built once and reused, so cancelPlayerTask removes the same Runnable instance that
     * schedulePlayerTask posted.
     */
    private Runnable playerTask;

    @Override
    protected String getVoicePageId() {
        return "HomeActivity";
    }

    private void T0() {
    }

    /**
     * Only in immersive mode: pads the root container's top by the status bar height so content
     * starts below the status bar.
     */
    private void applyStatusBarOffset() {
        AppConfig appConfig = AppConfig.getInstance();
        if (appConfig.isImmersiveMode(this)) {
            int statusBarHeight = ScreenUtils.getStatusBarHeight();
            DisplayUtils.setPaddings(findViewById(HomeIds.elementTupe), 0, statusBarHeight,
                    0, -100);
        }
    }

    /**
     * Reaches the process's ActivityThread through reflection on private platform members and
     * deletes the record whose activity is this instance from mActivities, which may be a HashMap
     * or an ArrayMap depending on the platform. Any reflective failure is logged and swallowed,
     * and the flag is set either way.
     */
    private void releaseFromActivityThread() {
        if (activityReleased) {
            return;
        }
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");//get ActivityThread class
            Method currentActivityThreadMethod = activityThreadClass.getDeclaredMethod("currentActivityThread");//get current ActivityThread method
            final Object currentActivityThread = currentActivityThreadMethod.invoke(null);//get current ActivityThread Object
            //get mActivities field
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);//access mActivities
            Object activitiesRaw = activitiesField.get(currentActivityThread);
            if (activitiesRaw instanceof HashMap) {
                //get mActivities value
                HashMap activities = (HashMap) activitiesRaw;
                //iterate mActivities value
                for (Iterator iterator = activities.entrySet().iterator(); iterator.hasNext(); ) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    //get field "activity" from ActivityClientRecord
                    Object activityClientRecord = entry.getValue();
                    Field activityField = activityClientRecord.getClass().getDeclaredField("activity");
                    activityField.setAccessible(true);
                    //if this activity equals with HomeActivity, remove it
                    if (activityField.get(activityClientRecord) == this) {
                        iterator.remove();
                        TvLog.info(TAG, "release HomeActivity from ActivityThread by HashMap");
                        activitiesField.set(currentActivityThread, activities);
                        break;
                    }
                }
            } else if (activitiesRaw instanceof ArrayMap) {
                ArrayMap activities = (ArrayMap) activitiesRaw;
                // size is read once; this holds because the loop breaks right after the single
                // removeAt, before any shifted index is visited.
                for (int i = 0, size = activities.size(); i < size; i++) {
                    Object activityClientRecord = activities.valueAt(i);
                    Field activityField = activityClientRecord.getClass().getDeclaredField("activity");
                    activityField.setAccessible(true);
                    if (activityField.get(activityClientRecord) == this) {
                        //remove this activity from ActivityThread
                        activities.removeAt(i);
                        TvLog.info(TAG, "release HomeActivity from ActivityThread by ArrayMap");
                        activitiesField.set(currentActivityThread, activities);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            TvLog.errorWithStack(TAG, e);
        }
        //mark activityReleased to avoid release repeated
        activityReleased = true;
    }

    @Override
    public void onBackPressed() {
        // In smart-suggest mode the first back press exits; otherwise a second press within 2000
        // ms exits. Example: toast at t=10000, then a press at 11500 gives 1500, which is not
        // above 2000, so the app exits; a press at 12001 gives 2001 and shows the toast again.
        // Report data is cleared on every press, toast or exit.
        AppConfig appConfig = AppConfig.getInstance();
        if (appConfig.isSmartSuggest()) {
            ActivityListManager.exitApp();
            RunningReportManager.getInstance().clearReportDataAsync();
        } else {
            long clickTime = System.currentTimeMillis();
            if (clickTime - lastBackClickTime > 2000) {
                TvLog.info(TAG, "exit toast:clickTime=" + ",currentTimeMillis=" + System.currentTimeMillis());
                ToastHelper.showShortToast(this, getString(HomeStrings.exitToast));
                // Stamped again after the toast, so the 2000 ms window starts from the toast
                // press.
                lastBackClickTime = System.currentTimeMillis();
            } else {
                ActivityListManager.exitApp();
            }
            RunningReportManager.getInstance().clearReportDataAsync();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        AppStartRenderTracker.getInstance().recordActivityCreateTime();
        super.onConfigurationChanged(newConfig);
        boolean notSizeChange = this.isConfigUnchanged(newConfig);
        TvLog.info(TAG, "onConfigurationChanged notSizeChange(newConfig):" + notSizeChange);
        // Branches are tried in order and only the last one rebuilds the UI. A UI mode change with
        // no size change, a locale change that app config says to ignore, or a change the base
        // class already handles only records newConfig as lastConfiguration. Anything else
        // re-applies auto sizing and swaps in a fresh home fragment for the new column count.
        if (isUiModeChanged(newConfig) && notSizeChange) {
            lastConfiguration = new Configuration(newConfig);
        } else if (this.isLocaleChanged(newConfig) && AppConfig.getInstance().isLocaleChangeIgnored()) {
            lastConfiguration = new Configuration(newConfig);
        } else if (isConfigurationHandled(newConfig)) {
            TvLog.info(TAG, "onConfigurationChanged unchanged");
            lastConfiguration = new Configuration(newConfig);
        } else {
            //尺寸变化会作用于activity
            AutoSizeHelper.adaptToActivity(this);
            // The old fragment must be removed before initHomeFragment adds the new one to the
            // same container, or both would stay attached.
            replaceHomeFragment();
            initHomeFragment();
            lastConfiguration = new Configuration(newConfig);
        }
        // Reached from every branch, after lastConfiguration is updated.
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }


    @Override
    protected void onCreate(Bundle bundle) {
        AppStartRenderTracker.getInstance().recordActivityCreateTime();
        super.onCreate(bundle);
        // Start of the creation timing; the end is taken before logScreenInfo, so that logging is
        // not counted.
        long start = System.nanoTime();
        //完成数据项的手动注入
        com.evvira.rogers.vrouter.launcher.VRouter.getInstance().inject(this);
        final Window window = getWindow();
        // With no window background, the window draws nothing of its own behind the layout.
        window.setBackgroundDrawable(null);
        setContentView2(HomeLayouts.homeLayout);
        T0();
        S0();
        applyStatusBarOffset();
        ViewGuard.install(this);
        // Behind a remote switch: ARM devices get the background drawable, and other devices get a
        // flat day or night colour picked from the current configuration.
        if (RemoteSwitches.isHomeBackgroundEnabled()) {
            boolean arm = DeviceModeHelper.isArmDevice();
            if (arm) {
                View rootView = findViewById(HomeIds.elementTupe);
                Drawable drawable = getResources().getDrawable(HomeDrawables.homeBackground);
                rootView.setBackground(drawable);
            } else {
                Configuration configuration = getResources().getConfiguration();
                boolean nightMode = NightModeHelper.isNightMode(configuration);
                findViewById(HomeIds.elementTupe).setBackgroundColor(getResources().getColor(nightMode ? HomeColors.nightBackground : HomeColors.dayBackground));
            }
        }
        initHomeFragment();
        // Exact, case-sensitive match; null or any other value skips history playback.
        if ("true".equals(continuePlay)) {
            if (voiceHelper == null) {
                voiceHelper = new HomeActionHandleDelegate();
            }
            voiceHelper.playFromHistory();
        }
        long end = System.nanoTime();
        logScreenInfo();
        // Nanoseconds divided by 1,000,000 with integer truncation, e.g. 23,500,000 ns logs 23ms.
        TvLog.info(TAG, "cost time=" + (end - start) / 1000000 + "ms");
        EmptyAccessibilityDelegate.apply(getWindow().getDecorView());
    }

    private void S0() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppStartRenderTracker.getInstance().setColdStart(false);
        // On low-memory devices the Glide memory cache is cleared at once; any Throwable from that
        // is ignored so destruction carries on.
        if (GlobalUIManager.isLowMemoryDevice(getApplicationContext())) {
            try {
                //退出时，立即销毁,防止内存释放不掉
                GlideServiceHelper.getGlideService().get(this).clearMemory();
            } catch (Throwable e) {
            }
        }
        // Resets the first-load state of HomeModel and ChannelUniversalModel and disables
        // CardPageManager before the activity record is released.
        HomeModel.resetFirstLoad();
        ChannelUniversalModel.resetInitialLoad();
        CardPageManager.INSTANCE.setEnabled(false);
        releaseFromActivityThread();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        MethodMonitor.beforeActivityOnNewIntent(this, intent);
        super.onNewIntent(intent);
        // goTab must be updated before the rebuild so the new fragment receives the requested tab;
        // continuePlay is not re-read here.
        goTab = intent.getStringExtra("goTab");
        replaceHomeFragment();
        initHomeFragment();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops the player task if it is still pending, so a pause within 2000 ms of resume keeps
        // it from running.
        cancelPlayerTask();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume posts the task again; the matching pause removes any pending copy.
        schedulePlayerTask();
        AppStartRenderTracker.getInstance().recordPageShowedTime();

    }

    @Override
    protected void onResumeBegin() {
        //如果语音功能没打开，直接返回
        if (!VoiceSdkContext.getInstance().isFeatureEnabled()) {
            return;
        }
        // Scene map reported to VoiceSdk under the page name home_page; the home_center keyword
        // synonyms are always included once the voice feature is enabled.
        HashMap<String, String[]> sceneMapKeyList = new HashMap<>();
        if (VoiceSdkContext.getInstance().isVoiceReady()) {
            if (TextUtils.equals("audiobox_vendor_a", "car_vendor_b")) {
                sceneMapKeyList.put("0_home_search", VoiceKeywordSynonyms.synonyms.get("0_home_search"));
            }
        }
        sceneMapKeyList.put("0_home_center", VoiceKeywordSynonyms.synonyms.get("0_home_center"));
        VoiceSdk.reportScene(TAG, "home_page", sceneMapKeyList);
    }

    @Override
    protected void onResumeEnd() {
        //语音未就绪时直接返回
        if (!VoiceSdkContext.getInstance().isVoiceReady()) {
            return;
        }
        // Two vision intents, search and center, each with an empty second argument and the
        // synonyms for its key, are packed into one scene content JSON and handed to the voice
        // proxy under TAG.
        JSONArray scenes = new JSONArray();
        scenes.put(VoiceSceneUtils.buildVisionIntentJson(
                "0_home_search",
                "",
                VoiceKeywordSynonyms.synonyms.get("0_home_search")
        ));
        scenes.put(VoiceSceneUtils.buildVisionIntentJson(
                "0_home_center",
                "",
                VoiceKeywordSynonyms.synonyms.get("0_home_center")
        ));
        VoiceProxyDelegate.getInstance().updateSceneContent(TAG, VoiceSceneUtils.toSceneContentJson(scenes));
    }

    private void schedulePlayerTask() {
        AppConfig appConfig = AppConfig.getInstance();
        // Needs both the config switch and a registered ProxyTask proxy; the lambda looks the
        // proxy up again when it runs, 2000 ms after posting.
        if(appConfig.isPlayerTaskEnabled() && ProxyLocator.getInstance(ProxyTask.class) != null) {
            if (playerTask == null) {
                playerTask = () -> ProxyLocator.getInstance(ProxyTask.class).execute();
            }
            ThreadUtils.postDelayed(playerTask, 2000L);
        }
    }

    private void cancelPlayerTask() {
        // With no task built this does nothing, and Handler.removeCallbacks also ignores a
        // Runnable that is not queued.
        if (playerTask != null) {
            ThreadUtils.getHandler().removeCallbacks(playerTask);
        }
    }

    private void replaceHomeFragment() {
        //取出当前的fragment,删除掉
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        //删除之前的
        if (homeFragment != null) {
            // homeFragment itself is not cleared, because initHomeFragment overwrites it right
            // after. commitAllowingStateLoss lets this run after state has been saved, where
            // commit would throw.
            transaction.remove(homeFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    private void initHomeFragment() {
        //大小屏切换
        if (GlobalUIManager.getColumnCount() == GlobalUIManager.LARGE_COUNT) {
            //低内存设备优化
            if (GlobalUIManager.isLowMemoryUi(this)) {
                // Landscape routes apply when the column count equals LARGE_COUNT; the low- or
                // high-memory variant follows isLowMemoryUi, and every route gets goTab as a
                // string extra.
                homeFragment = (HomeMFragmentBase) com.evvira.rogers.vrouter.launcher.VRouter.getInstance().build("/home/HomeLowMFragmentLandscape")
                        .withString("goTab", goTab).navigation(this);
            } else {
                homeFragment = (HomeMFragmentBase) com.evvira.rogers.vrouter.launcher.VRouter.getInstance().build("/home/HomeHighMFragmentLandscape")
                        .withString("goTab", goTab).navigation(this);
            }
            // Landscape pairs with HomeDefaultLayout and portrait with HomeServerLayout as the
            // registered HomeLayoutConfig, registered again on every rebuild.
            ServiceRegistry.register(HomeLayoutConfig.class, new HomeDefaultLayout());
        } else {
            if (GlobalUIManager.isLowMemoryUi(this)) {
                homeFragment = (HomeMFragmentBase) com.evvira.rogers.vrouter.launcher.VRouter.getInstance().build("/home/HomeLowMFragmentPortrait")
                        .withString("goTab", goTab).navigation();
            } else {
                homeFragment = (HomeMFragmentBase) com.evvira.rogers.vrouter.launcher.VRouter.getInstance().build("/home/HomeHighMFragmentPortrait")
                        .withString("goTab", goTab).navigation();
            }
            ServiceRegistry.register(HomeLayoutConfig.class, new HomeServerLayout());
        }
        // A null route result adds nothing and leaves homeFragment null, which also makes
        // onSceneMapLoaded return early.
        if (homeFragment != null) {
            TvLog.info(TAG, "initHomeFragment=" + homeFragment.getClass().toString());
            addFragment(homeFragment, HomeIds.elementTupe);
        }
    }

    private void addFragment(Fragment fragment, int containerId) {
        FragmentManager fm = getSupportFragmentManager();
        // The tag is the simple class name of homeFragment, which matches fragment's because the
        // only caller passes homeFragment.
        final String tag = homeFragment.getClass().getSimpleName();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(containerId, fragment, tag);
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The monitor hook runs before the base handling, as in onNewIntent and onUserInteraction.
        MethodMonitor.beforeActivityOnResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }

    private void logScreenInfo() {
        // Logs the default display's id, pixel size, density, dp size and the device guid; nothing
        // is returned or stored.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;  // 代表屏幕的水平物理像素
        int height = metrics.heightPixels; // 代表屏幕的垂直物理像素
        float density = metrics.density; // 代表显示屏幕密度，和 densityDpi 是相应的比例（0.75/1.0/1.5）
        int densityDpi = metrics.densityDpi; // 代表每英寸的像素点（120/160/240）
        TvLog.info(TAG, "屏幕display_Id=" + wm.getDefaultDisplay().getDisplayId());
        TvLog.info(TAG, "屏幕宽度（像素）：" + "width=" + width + ",height=" + height);
        TvLog.info(TAG, "屏幕密度（0.75 / 1.0 / 1.5）：" + density);
        TvLog.info(TAG, "屏幕密度dpi（120 / 160 / 240）：" + densityDpi);
        // dp size is pixels divided by density, truncated: 1920 px at density 1.5 logs 1280.
        TvLog.info(TAG, "屏幕宽度（dp）：" + "screenWidth=" + (int) (width / density) + ",screenHeight=" + (int) (height / density));
        TvLog.info(TAG, "guid ：" + VideoServiceLocator.getConfigProvider().getGuid());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // EventCollector sees each touch twice: before dispatch with a false result, then after
        // with the real one. The result of super is returned unchanged.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true);
        boolean res = super.dispatchTouchEvent(ev);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, res, false);
        return res;
    }

    @Override
    public void onSceneMapLoaded(HashMap<String, String[]> sceneMapIdList) {
        // Writes the search and center keyword synonyms into the caller's map in place, and only
        // once a home fragment exists; existing entries under those keys are overwritten.
        if (homeFragment == null) {
            return;
        }
        TvLog.debug(TAG, "voice onVoiceQuery");
        sceneMapIdList.put("0_home_search", VoiceKeywordSynonyms.synonyms.get("0_home_search"));
        sceneMapIdList.put("0_home_center", VoiceKeywordSynonyms.synonyms.get("0_home_center"));
    }
}
