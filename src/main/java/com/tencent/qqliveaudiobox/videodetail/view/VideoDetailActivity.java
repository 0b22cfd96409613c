/*
 * Hosts the video detail screen. onCreate injects intent extras into the public string fields,
 * sets the layout and window flags, then adds a VideoDetailFragment, either at once if the video
 * SDK is ready or later when a success CodeMessage arrives. The fragmentCreated flag keeps those
 * two paths from adding it twice. The fragment gets a serialized bean built from the injected
 * fields, and onNewIntent later passes freshly parsed beans to it. Resume hooks register a voice
 * scene with a fixed command set and route spoken commands to playback, while each lifecycle
 * callback is forwarded to the player state reporter.
 */
package com.tencent.qqliveaudiobox.videodetail.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evvira.rogers.vrouter.annotation.Route;
import com.evvira.rogers.vrouter.launcher.VRouter;
import com.tencent.qmethod.pandoraex.monitor.MethodMonitor;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.modules.baseinjector.tracer.TraceDispatcher;
import com.tencent.qqlive.utils.StringHelper;
import com.tencent.qqlive.viewframe.ActivityConfig;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.playerstate.PlayerStateHolder;
import com.tencent.qqliveaudiobox.basicapi.playerstate.PlayerStateReporter;
import com.tencent.qqliveaudiobox.basicapi.toast.ToastHelper;
import com.tencent.qqliveaudiobox.basicapi.utils.BundleParser;
import com.tencent.qqliveaudiobox.account.AccountManager;
import com.tencent.qqliveaudiobox.carfeature.helper.CarLimitHelper;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.login.LoginProvider;
import com.tencent.qqliveaudiobox.login.interfaces.LoginListener;
import com.tencent.qqliveaudiobox.player.common.voice.VoiceCommandDispatcher;
import com.tencent.qqliveaudiobox.player.common.voice.VoicePlayerControlDelegate;
import com.tencent.qqliveaudiobox.player.report.ReportTimer;
import com.tencent.qqliveaudiobox.res.UiHelper;
import com.tencent.qqliveaudiobox.routeradapter.RouterAdapter;
import com.tencent.qqliveaudiobox.uicomponent.GlideServiceHelper;
import com.tencent.qqliveaudiobox.uicomponent.activity.ActivityListManager;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.GlobalUIManager;
import com.tencent.qqliveaudiobox.uicomponent.system.BrightnessSysProperty;
import com.tencent.qqliveaudiobox.uicomponent.utils.SceneModeReceiver;
import com.tencent.qqliveaudiobox.videodetail.R;
import com.tencent.qqliveaudiobox.videodetail.VideoDetailLayout;
import com.tencent.qqliveaudiobox.videodetail.data.VideoDetailBundleBean;
import com.tencent.qqliveaudiobox.videodetail.utils.CodeMessage;
import com.tencent.qqliveaudiobox.voice.VoiceKeywordSynonyms;
import com.tencent.qqliveaudiobox.voice.vendor.VoiceSceneUtils;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceProxyDelegate;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdk;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdkContext;
import com.tencent.qqliveaudiobox.voice.voicematch.global.CustomCommonActivity;
import com.tencent.qqliveaudiobox.ktvideosdk.KTVideoSDKHelper;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

@ActivityConfig(openPageGesture = false, openPendingTransition = true)
@Route(path = "/videodetail/VideoDetailActivity")
public class VideoDetailActivity extends CustomCommonActivity {

    private static final String TAG = "VideoDetailActivity";

    /**
     * The fields from expansion through seekTime are overwritten by the generated injector in
     * onCreate. These initial values last only until then, since an absent extra sets the field to
     * null.
     */
    public String expansion = "";

    public String isAutoPlay;

    public String isFullScreen;

    public String vid = "";

    public String cid = "";

    public String lid = "";

    public String pid = "";

    public String sid = "";

    public String competitionId = "";

    public String matchId = "";

    public String viewId = "";

    public String liveTips;

    public String originalUrl = "";

    public String from = "";

    public String deeplink;

    public String coverTitle;

    public String coverUrl;

    public String videoTitle;

    public String skipStart;

    public String skipEnd;

    public String isLastVideo;

    public String voiceCommand;

    public String fromPage;

    public String toastText;

    public String index;

    public String seekTime;


    /**
     * Set once createFragment has run, even if the router returned no fragment. Because of this,
     * both the onCreate path and the SDK-init event can call createFragment safely.
     */
    private boolean fragmentCreated;

    /**
     * Used by onNewIntent to forward refreshed beans. It is null before creation and again after
     * onDestroy, and in those states new intents are parsed but dropped.
     */
    private VideoDetailFragment videoFragment;

    /**
     * When the config flag is on, appends an empty full-size SurfaceView to R.id.container.
     * onCreate calls this only after the content view is set, so the container can be found.
     */
    private void addSurfaceIfEnabled() {
        if (AppConfig.getInstance().isSurfaceViewEnabled()) {
            final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            final FrameLayout frameLayout = findViewById(R.id.container);

            frameLayout.addView(new SurfaceView(this), params);
        }
    }

    /**
     * Copies only non-empty values, so any other field keeps the bean's own default.
     * isAutoPlay is "1" from the app's own links, or a boolean ignoring case. isLastVideo and deeplink
     * accept only "true" or "TRUE", so "True" makes them false.
     */
    private VideoDetailBundleBean buildBundleBean() {
        // Starts from the bean's own defaults, and each check below overrides one field.
        final VideoDetailBundleBean bean = new VideoDetailBundleBean();

        if (!StringHelper.isNullOrEmpty(expansion)) {
            bean.mExpansion = expansion;
        }

        if (!StringHelper.isNullOrEmpty(isAutoPlay)) {
            // Example: "1", "true" or "True" give true, while "yes" or "0" give false.
            bean.isAutoPlay = "1".equals(isAutoPlay) || Boolean.valueOf(isAutoPlay);
        }

        if (!StringHelper.isNullOrEmpty(isFullScreen)) {
            // Unlike isAutoPlay, "1" here parses to false; only "true" in any letter case gives
            // true.
            bean.isFullScreen = Boolean.valueOf(isFullScreen);
        }

        if (!StringHelper.isNullOrEmpty(vid)) {
            bean.vid = vid;
        }

        if (!StringHelper.isNullOrEmpty(cid)) {
            bean.cid = cid;
        }

        if (!StringHelper.isNullOrEmpty(lid)) {
            bean.lid = lid;
        }

        if (!StringHelper.isNullOrEmpty(pid)) {
            bean.pid = pid;
        }

        if (!StringHelper.isNullOrEmpty(sid)) {
            bean.sid = sid;
        }

        if (!StringHelper.isNullOrEmpty(competitionId)) {
            bean.competitionID = competitionId;
        }

        if (!StringHelper.isNullOrEmpty(matchId)) {
            bean.matchID = matchId;
        }

        if (!StringHelper.isNullOrEmpty(viewId)) {
            bean.viewID = viewId;
        }

        if (!StringHelper.isNullOrEmpty(liveTips)) {
            bean.liveTips = liveTips;
        }
        if (!StringHelper.isNullOrEmpty(coverTitle)) {
            bean.coverTitle = coverTitle;
        }
        if (!StringHelper.isNullOrEmpty(coverUrl)) {
            bean.coverUrl = coverUrl;
        }
        if (!StringHelper.isNullOrEmpty(videoTitle)) {
            bean.videoTitle = videoTitle;
        }
        if (!StringHelper.isNullOrEmpty(skipStart)) {
            bean.skipStart = skipStart;
        }
        if (!StringHelper.isNullOrEmpty(skipEnd)) {
            bean.skipEnd = skipEnd;
        }
        if (!StringHelper.isNullOrEmpty(isLastVideo)) {
            bean.isLastVideo = "true".equals(isLastVideo) || "TRUE".equals(isLastVideo);
        }

        if (!StringHelper.isNullOrEmpty(from)) {
            bean.from = from;
        }

        if (!StringHelper.isNullOrEmpty(originalUrl)) {
            bean.originalUrl = originalUrl;
        }

        if (!StringHelper.isNullOrEmpty(deeplink)) {
            bean.deeplink = "true".equals(deeplink) || "TRUE".equals(deeplink);
        }

        if (!StringHelper.isNullOrEmpty(voiceCommand)) {
            bean.voicecommand = voiceCommand;
        }

        if (!StringHelper.isNullOrEmpty(fromPage)) {
            bean.fromPage = fromPage;
        }

        if (!StringHelper.isNullOrEmpty(index)) {
            bean.index = index;
        }

        if (!StringHelper.isNullOrEmpty(seekTime)) {
            bean.seekTime = seekTime;
        }

        return bean;
    }

    /**
     * Puts eleven fixed command keys into the given map, each paired with its synonym array. put
     * overwrites any entry with the same key. It mutates and returns the same map object.
     */
    private HashMap<String, String[]> fillVoiceCommands(HashMap<String, String[]> map) {
        map.put("0_VIDEORESUME_PLAY", VoiceKeywordSynonyms.synonyms.get("0_VIDEORESUME_PLAY"));
        map.put("0_cast", VoiceKeywordSynonyms.synonyms.get("0_cast"));
        map.put("0_episode", VoiceKeywordSynonyms.synonyms.get("0_episode"));
        map.put("0_introduction", VoiceKeywordSynonyms.synonyms.get("0_introduction"));
        map.put("0_speed", VoiceKeywordSynonyms.synonyms.get("0_speed"));
        map.put("0_speed_0.5", VoiceKeywordSynonyms.synonyms.get("0_speed_0.5"));
        map.put("0_speed_0.75", VoiceKeywordSynonyms.synonyms.get("0_speed_0.75"));
        map.put("0_speed_1", VoiceKeywordSynonyms.synonyms.get("0_speed_1"));
        map.put("0_speed_1.25", VoiceKeywordSynonyms.synonyms.get("0_speed_1.25"));
        map.put("0_speed_1.5", VoiceKeywordSynonyms.synonyms.get("0_speed_1.5"));
        map.put("0_def", VoiceKeywordSynonyms.synonyms.get("0_def"));
        return map;
    }

    /**
     * Does nothing until voice is ready. It reads the "play" entry of a bundled JSON file and
     * installs it as the scene content for this page id. opt returns null for a missing key, so a
     * missing file and a missing key both pass null to the converter.
     */
    @Override
    protected void onResumeEnd() {
        if (!VoiceSdkContext.getInstance().isVoiceReady()) {
            return;
        }
        JSONObject localSceneJson = VoiceSceneUtils.readLocalJson(getApplicationContext(), "local_scene_data.json");
        JSONArray sceneContent = localSceneJson != null ? (JSONArray) localSceneJson.opt("play") : null;
        VoiceProxyDelegate.getInstance().setSceneContent(getVoicePageId(), VoiceSceneUtils.toSceneContentJson(sceneContent));
    }

    /**
     * Needs both voice availability and the feature flag. A fresh map is built on each resume, so
     * the map passed to reportScene holds only the eleven keys from fillVoiceCommands.
     */
    @Override
    protected void onResumeBegin() {
        if (VoiceSdkContext.getInstance().isVoiceAvailable() && VoiceSdkContext.getInstance().isFeatureEnabled()) {
            HashMap<String, String[]> map = new HashMap<>();
            // 上报 scene
            VoiceSdk.reportScene(getVoicePageId(), "VOICE_PLAYER_ACTIVITY", fillVoiceCommands(map));
        }
    }

    /**
     * The same id keys both reportScene and setSceneContent, so the two resume hooks describe one
     * scene.
     */
    @Override
    protected String getVoicePageId() {
        return "VIDEO";
    }

    /**
     * Only ELEM_SELECT_INDEX uses value, as a numeric position for playEpisode. Every other
     * command ignores value and goes to the dispatcher.
     */
    @Override
    public boolean matchCommand(String command, String value) {
        TvLog.debug("VideoDetailActivity", "onVoiceExecute = " + command);
        if (TextUtils.equals(command, "ELEM_SELECT_INDEX")) {
            // value must be decimal integer text: "3" calls playEpisode(3). Null or non-numeric
            // text makes parseInt throw NumberFormatException, which is not caught here.
            int index = Integer.parseInt(value);
            return VoicePlayerControlDelegate.getInstance().playEpisode(index);
        }
        return VoiceCommandDispatcher.execute(command);
    }

    /**
     * Fills the caller's map in place; the return value is the same object, so it is not needed.
     */
    @Override
    public void onSceneMapLoaded(HashMap<String, String[]> map) {
        TvLog.debug("VideoDetailActivity", "voice onVoiceQuery");
        fillVoiceCommands(map);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Start time for the cost log at the end of onCreate. Nanoseconds divided by 1,000,000
        // give milliseconds, so 45,000,000 ns logs "45ms".
        long start = System.nanoTime();
        //应用播放页亮度设置
        BrightnessSysProperty.applyVideoBrightness(this);
        super.onCreate(savedInstanceState);
        ReportTimer.recordActivityCreate();
        VideoReport.setPageId(this, "page_playbox");
        VideoReport.setPageParams(this, "pg_lid", lid);
        VideoReport.setPageParams(this, "pg_cid", cid);
        VideoReport.setPageParams(this, "pg_vid", vid);
        // Runs the generated injector, which overwrites the public string fields from intent
        // extras. createFragment, reached below through buildBundleBean, and the toastText check
        // both depend on this having run first.
        VRouter.getInstance().inject(this);

        setContentViewInternal(VideoDetailLayout.MAIN, true);

        applyWindowFlags();

        prepareLayout();

        // Relies on the content view set above, so that R.id.container exists.
        addSurfaceIfEnabled();

        if (AppConfig.getInstance().isImmersiveEnabled()) {
            UiHelper.applyImmersiveMode(this);
            if (AppConfig.getInstance().isLightStatusBarEnabled()) {
                UiHelper.setLightStatusBar(this, false);
            }
        }

        // If the SDK is not ready yet, nothing is created here, and onKTVideoSDKInitEvent creates
        // the fragment once a success code arrives.
        if (KTVideoSDKHelper.isSdkInitialized()) {
            TvLog.error(TAG, "GlobalManager.isInit() = true");
            createFragment();
        }

        PlayerStateReporter reporter = PlayerStateHolder.getReporter();
        if (reporter != null) {
            reporter.reportEvent("onCreate");
        }

        TvLog.error(TAG, "cost time=" + (System.nanoTime() - start) / 1000000L + "ms");

        // toastText comes from the intent; when it is absent or empty, no toast is shown.
        if (!TextUtils.isEmpty(toastText)) {
            ToastHelper.showShortToast(this, toastText);
        }
    }

    /**
     * Fetches the fragment from the router by path. A null result skips adding it, but the flag is
     * still set, so no later call retries.
     */
    private void createFragment() {
        if (fragmentCreated) {
            TvLog.error(TAG, "fragment is already created");
            return;
        }

        videoFragment = (VideoDetailFragment) VRouter.getInstance().build("/videodetail/VideoDetailFragment").navigation();
        if (videoFragment != null) {
            addFragment(videoFragment, R.id.container);
        }

        fragmentCreated = true;
    }

    /**
     * Reapplies window flags when a login starts or is cancelled. It is registered only between
     * onResume and onPause.
     */
    private final LoginListener loginListener = new LoginListener() {
        @Override
        public void onLoginStart() {
            super.onLoginStart();
            applyWindowFlags();
        }

        @Override
        public void onLoginCancel() {
            super.onLoginCancel();
            applyWindowFlags();
        }
    };

    private void registerLoginListener() {
        LoginProvider.getDelegate().registerListener(loginListener);
    }

    private void unregisterLoginListener() {
        LoginProvider.getDelegate().unregisterListener(loginListener);
    }

    /**
     * Stores a freshly built bean under "VideoDetailBundleBean" as the fragment's arguments, then
     * replaces the container's fragment, tagged with the simple class name. The tag comes from
     * videoFragment, which createFragment has already checked is non-null.
     */
    private void addFragment(Fragment fragment, int containerId) {
        FragmentManager fm = getSupportFragmentManager();
        String fName = videoFragment.getClass().getSimpleName();

        Bundle bundle = new Bundle();
        final VideoDetailBundleBean videoDetailBundleBean = buildBundleBean();
        bundle.putSerializable("VideoDetailBundleBean", videoDetailBundleBean);
        fragment.setArguments(bundle);
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(containerId, fragment, fName);
        ft.commit();
    }

    @Subscribe
    public void onKTVideoSDKInitEvent(CodeMessage message) {
        TvLog.error(TAG, "onKTVideoSDKInitEvent:code=" + message.code);
        if (message.code == 0) {
            // KtVideo sdk init done.
            createFragment();
        }
    }

    private void prepareLayout() {
    }

    private void onFirstFocus() {
    }

    /**
     * 保持屏幕常亮，需要时进入沉浸式全屏
     */
    public void applyWindowFlags() {
        Window window = getWindow();
        if (window == null) {
            return;
        }

        // Hides the status and navigation bars only in the alternate scheme or when scene mode is
        // on. With IMMERSIVE_STICKY, bars revealed by a swipe hide again by themselves. The
        // keep-screen-on flag below is added whenever a window exists.
        if (AppConfig.getInstance().isAlternateScheme() || SceneModeReceiver.sceneMode) {
            int uiFlag = View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            getWindow().getDecorView().setSystemUiVisibility(uiFlag);
        }

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.getAttributes();
    }

    /**
     * Clears the fragment reference first, so any later onNewIntent stops forwarding. On
     * low-memory devices it clears the image cache memory and swallows any failure. It removes the
     * keep-screen-on flag that applyWindowFlags added, then reports after super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        TraceDispatcher.trace(TAG, "Lifecycle", "onDestroy");
        videoFragment = null;
        if (GlobalUIManager.isLowMemoryDevice(this.getApplicationContext())) {
            // 低内存设备上释放资源
            try {
                GlideServiceHelper.getGlideService().get(this).clearMemory();
            } catch (Throwable ignored) {
            }
        }

        if (getWindow() != null) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        super.onDestroy();
        PlayerStateReporter reporter = PlayerStateHolder.getReporter();
        if (reporter != null) {
            reporter.reportEvent("onDestory");
        }
    }

    /**
     * Opens the home page first when this is the only listed activity, then finishes and resets
     * the car-limit monitor.
     */
    @Override
    public void finish() {
        finishToHome();
        super.finish();
        CarLimitHelper.resetMonitor();
    }

    /**
     * Any Throwable, including one from the router, is swallowed, so finish always continues.
     */
    private void finishToHome() {
        try {
            /*栈中只剩当前页面时，补一个首页*/
            if (ActivityListManager.getActivityList().size() == 1) {
                RouterAdapter.open(this, "txaudiobox://v.qq.com/home/HomeActivity");
            }
        } catch (Throwable ignored) {

        }
    }

    /**
     * setIntent makes getIntent return the new intent. The bean is parsed straight from it,
     * because the injected fields are not refreshed and keep their onCreate values. The fragment
     * is refreshed only if it exists and the bean is non-null and valid.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        MethodMonitor.beforeActivityOnNewIntent(this, intent);
        super.onNewIntent(intent);
        setIntent(intent);

        VideoDetailBundleBean bundleBean = BundleParser.parseIntent(getIntent(), VideoDetailBundleBean.class);

        if (videoFragment == null) {
            return;
        }

        if (bundleBean != null && bundleBean.isValid()) {
            TraceDispatcher.trace(TAG,"bean","bean = "+bundleBean.toString());
            videoFragment.refreshCurrentVideo(bundleBean);
        }
    }

    /**
     * Unregisters the login listener that onResume registered, then resets the report timer's
     * stats.
     */
    @Override
    protected void onPause() {
        super.onPause();
        TraceDispatcher.trace(TAG, "Lifecycle", "onPause");
        unregisterLoginListener();
        PlayerStateReporter reporter = PlayerStateHolder.getReporter();
        if (reporter != null) {
            reporter.reportEvent("onPause");
        }
        ReportTimer.resetStats();
    }

    /**
     * Registers the login listener on each resume. pg_is_log is set to "1" when logged in and "0"
     * otherwise, and is refreshed every time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        TraceDispatcher.trace(TAG, "Lifecycle", "onResume");
        registerLoginListener();
        PlayerStateReporter reporter = PlayerStateHolder.getReporter();
        if (reporter != null) {
            reporter.reportEvent("onResume");
        }
        String state = AccountManager.getInstance().isLogin() ? "1" : "0";
        VideoReport.setPageParams(this, "pg_is_log", state);
    }

    @Override
    protected void onStart() {
        super.onStart();
        PlayerStateReporter reporter = PlayerStateHolder.getReporter();
        if (reporter != null) {
            reporter.reportEvent("onStart");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        TraceDispatcher.trace(TAG, "Lifecycle", "onStop");
        PlayerStateReporter reporter = PlayerStateHolder.getReporter();
        if (reporter != null) {
            reporter.reportEvent("onStop");
        }
    }

    /**
     * isUiModeChanged runs before lastConfiguration is overwritten with a copy of the new
     * configuration. Brightness is reapplied on every configuration change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);

        if (isUiModeChanged(newConfiguration) && AppConfig.getInstance().isLightStatusBarEnabled()) {
            UiHelper.setLightStatusBar(this, false);
        }

        //configuration变换的时候也变更亮度值
        BrightnessSysProperty.applyVideoBrightness(this);

        lastConfiguration = new Configuration(newConfiguration);

        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfiguration);
    }

    /**
     * Ensures onFirstFocus runs only on the first focus gain of this instance.
     */
    private boolean windowFocusHandled = false;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        final String msg = "onWindowFocusChanged focus:" + hasFocus;
        TraceDispatcher.trace(TAG, "Lifecycle", msg);
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            if (!windowFocusHandled) {
                onFirstFocus();
                windowFocusHandled = true;
            }

            // Reapplied on every focus gain, not only the first, in the same modes that
            // applyWindowFlags checks.
            if (AppConfig.getInstance().isAlternateScheme() || SceneModeReceiver.sceneMode) {
                applyWindowFlags();
            }
        }
        // Called on both gaining and losing focus, passing the focus state straight through.
        CarLimitHelper.setMonitorLimit(hasFocus);
    }

    /**
     * Wraps the normal dispatch with two collector calls: one before with result false, and one
     * after with the real result.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true);
        boolean ret = super.dispatchTouchEvent(ev);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, ret, false);
        return ret;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The monitor hook runs before the superclass handles the result.
        MethodMonitor.beforeActivityOnResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onUserInteraction() {
        // The monitor is notified before the superclass handles the interaction.
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}
