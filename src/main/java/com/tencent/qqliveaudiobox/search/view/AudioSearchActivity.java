/*
 * Hosts the search screen. This routed activity fills its container with AudioSearchFragment,
 * passes it the launch keyword, voice flag and source, and keeps keyword in step with searches
 * made inside the fragment. Back presses go to the fragment first. A new intent either triggers a
 * clear-all back action or pushes a new keyword into the fragment, and most configuration changes
 * rebuild the fragment. While resumed with voice ready, it registers a SearchVoiceHandler as the
 * voice search page and unregisters it on pause. Touches are forwarded to the event collector and
 * also hide the soft keyboard.
 */
package com.tencent.qqliveaudiobox.search.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evvira.rogers.vrouter.annotation.Route;
import com.tencent.qmethod.pandoraex.monitor.MethodMonitor;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.utils.DeviceUtils;
import com.tencent.qqlive.utils.StringHelper;
import com.tencent.qqlive.viewframe.ActivityConfig;
import com.tencent.qqliveaudiobox.account.AccountManager;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.BasicConfig;
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.basicapi.utils.KeyboardUtils;
import com.tencent.qqliveaudiobox.basicapi.utils.ViewGuard;
import com.tencent.qqliveaudiobox.search.IInterface.SearchCallback;
import com.tencent.qqliveaudiobox.search.model.hotlist.SearchHistory;
import com.tencent.qqliveaudiobox.search.voice.SearchVoiceHandler;
import com.tencent.qqliveaudiobox.uicomponent.GlideServiceHelper;
import com.tencent.qqliveaudiobox.uicomponent.activity.ActivityListManager;
import com.tencent.qqliveaudiobox.uicomponent.autosize.AutoSizeHelper;
import com.tencent.qqliveaudiobox.uicomponent.customview.UIModeFrameLayout;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.GlobalUIManager;
import com.tencent.qqliveaudiobox.voice.voicematch.global.CustomCommonActivity;
import com.tencent.qqliveaudiobox.voice.voicerequesthandler.VoiceRequestHandler;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdkContext;
import com.tencent.qqliveaudiobox.routeradapter.RouterAdapter;
import com.tencent.qqliveaudiobox.search.SearchIds;
import com.tencent.qqliveaudiobox.search.SearchConstants;

@ActivityConfig(openHardWardAccelerated = false, openPageGesture = false)
@Route(path = "/search/AudioSearchActivity")
public class AudioSearchActivity extends CustomCommonActivity {
    /**
     * These defaults hold only until the router injects the fields in onCreate, after which a
     * missing extra leaves them null.
     */
    public String keyword = "";
    public String fromVoice = "false";
    public String sourceFrom = "";
    public String cleanAll = "false";

    private AudioSearchFragment searchFragment;
    private UIModeFrameLayout rootLayout;

    /**
     * In immersive mode, the container gets top padding equal to the status bar height.
     */
    private void applyTopMargin() {
        if (AppConfig.getInstance().isImmersiveMode(this)) {
            View container = this.findViewById(SearchIds.CONTAINER);
            DisplayUtils.setPaddings(container, 0, DeviceUtils.getStatusBarHeight(), 0, -100);
        }
    }

    private SearchVoiceHandler voiceSearchHandler;

    private void initViews() {
    }

    private void initTheme() {
    }

    private void initListeners() {
    }

    /**
     * Clicks the back button inside rootLayout if it is visible; otherwise it clears the saved
     * search history. onNewIntent uses this for the clear-all request.
     */
    private void handleBack() {
        View tb = rootLayout.findViewById(SearchIds.BACK_BUTTON);
        if (tb != null && tb.getVisibility() == View.VISIBLE) {
            tb.callOnClick();
        } else {
            SearchHistory.clearHistory();
        }
    }

    private void initToolbar() {
    }

    /**
     * The fragment comes from the router by path. If that yields null, nothing is added and
     * searchFragment stays null, which onBackPressed and onNewIntent check for.
     */
    private void showSearchFragment() {
        searchFragment = (AudioSearchFragment) com.evvira.rogers.vrouter.launcher.VRouter.getInstance().build("/search/AudioSearchFragment").navigation();
        if (searchFragment != null) {
            addFragment(searchFragment, SearchIds.CONTAINER);
        }
    }

    /**
     * The remove is only scheduled by commit; showSearchFragment then replaces the container's
     * content anyway.
     */
    private void removeSearchFragment() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (searchFragment != null) {
            transaction.remove(searchFragment);
            transaction.commit();
        }
    }

    /**
     * Needs searchFragment to be set already, because the tag and the callback are taken from
     * searchFragment rather than from the fragment argument. The arguments are read from the
     * current fields, so a rebuild after a configuration change carries the latest keyword.
     */
    private void addFragment(Fragment fragment, int containerId) {
        FragmentManager manager = getSupportFragmentManager();
        String tag = searchFragment.getClass().getSimpleName();
        Bundle bundle = new Bundle();
        bundle.putString("key_word", keyword);
        bundle.putString("from_voice", fromVoice);
        bundle.putString("source_from", sourceFrom);
        fragment.setArguments(bundle);
        // Keeps keyword in step with the fragment: a search stores the new word and a clear
        // empties it.
        searchFragment.setSearchCallback(new SearchCallback() {
            @Override
            public void onSearch(String keyWord) {
                keyword = keyWord;
            }

            @Override
            public void onClear() {
                keyword = "";
            }
        });

        FragmentTransaction transaction = manager.beginTransaction();
        // replace removes any fragment already in the container before adding this one.
        transaction.replace(containerId, fragment, tag);
        transaction.commit();
    }

    @Override
    protected void onResumeEnd() {
        if (!VoiceSdkContext.getInstance().isVoiceReady()) {
            return;
        }

        // 语音：设置当前页面为语音搜索页面
        if (voiceSearchHandler == null) {
            voiceSearchHandler = new SearchVoiceHandler();
        }

        VoiceRequestHandler.getInstance().setSearchPage(voiceSearchHandler);
    }

    @Override
    protected String getVoicePageId() {
        return "SEARCH";
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the first chance, and a true return consumes the press.
        if (searchFragment != null && searchFragment.handleBack()) {
            return;
        }

        // 点击返回键的时候，判断一下当前应用内是否已经回到了最底部的主页了
        if (AppConfig.getInstance().isGestureEnabled() && ActivityListManager.getActivities().size() == 1) {
            // The home activity is opened, and super then still finishes this activity.
            RouterAdapter.open(this, "txaudiobox://v.qq.com/home/HomeActivity");
        }

        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // A UI-mode-only change, or a locale change with auto-rotate on, only records the new
        // configuration. Any other change re-adapts the layout size and rebuilds the fragment.
        if (isUiModeChanged(newConfig) && isConfigUnchanged(newConfig)) {
            lastConfiguration = new Configuration(newConfig);
        } else if (isLocaleChanged(newConfig) && AppConfig.getInstance().isAutoRotateEnabled()) {
            lastConfiguration = new Configuration(newConfig);
        } else {
            AutoSizeHelper.adaptToActivity(this);
            removeSearchFragment();
            showSearchFragment();

            lastConfiguration = new Configuration(newConfig);
        }
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before showSearchFragment, so that the fragment's arguments carry
        // the routed values.
        com.evvira.rogers.vrouter.launcher.VRouter.getInstance().inject(this);

        VideoReport.setPageId(this, "page_search");
        setContentView2(SearchConstants.LAYOUT);

        rootLayout = findViewById(SearchIds.CONTAINER);
        initViews();
        initTheme();
        showSearchFragment();
        initToolbar();
        initListeners();

        // Runs after the content view is set, because it looks up the container by id.
        applyTopMargin();

        ViewGuard.assertActivityReady(this);
    }

    @Override
    protected void onDestroy() {
        // On low-memory devices the image cache is cleared in memory, and any error from that is
        // ignored.
        if (GlobalUIManager.isLowMemoryDevice(getApplicationContext())) {
            try {
                GlideServiceHelper.getGlideService().get(this).clearMemory();
            } catch (Throwable e) {
            }
        }

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        MethodMonitor.beforeActivityOnNewIntent(this, intent);
        super.onNewIntent(intent);
        // getIntent still returns the original launch intent, so only the values read here reflect
        // the new one.
        String keyWord = intent.getStringExtra("keyword");
        String cleanAllStr = intent.getStringExtra("cleanAll");
        cleanAll = cleanAllStr;
        // Boolean.valueOf gives false for null and true only for "true" in any letter case.
        // cleanAll is reset before the back action so that a later intent does not repeat it.
        if (Boolean.valueOf(cleanAll) && searchFragment != null && rootLayout != null) {
            // 需要清空所有时执行返回处理
            cleanAll = "false";
            handleBack();
            return;
        }
        // A new intent with no keyword changes nothing further, and fromVoice and sourceFrom are
        // never refreshed from it.
        if (StringHelper.isNullOrEmpty(keyWord)) {
            return;
        }
        if (searchFragment != null) {
            keyword = keyWord;
            searchFragment.setSearchKeyword(keyWord);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Unregisters this page so that voice search requests are not routed here while it is
        // paused.
        VoiceRequestHandler.getInstance().setSearchPage(null);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The page parameter is "1" when logged in and "0" otherwise, refreshed on every resume.
        VideoReport.setPageParams(this, "pg_is_log", AccountManager.getInstance().isLogin() ? "1" : "0");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In split-screen mode the keyboard is hidden on every touch event. Otherwise it is hidden
        // only on ACTION_DOWN, and only when a focused view with a window token exists.
        if (AppConfig.getInstance().isSplitScreenEnabled()) {
            KeyboardUtils.hideSoftKeyboard(this);
        } else {
            InputMethodManager imm = (InputMethodManager)BasicConfig.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if(event.getAction()== MotionEvent.ACTION_DOWN){
                if(getCurrentFocus()!=null&&getCurrentFocus().getWindowToken()!=null){
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The collector sees each event twice, once before dispatch and once after with the
        // dispatch result.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true);
        boolean result = super.dispatchTouchEvent(ev);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, result, false);
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MethodMonitor.beforeActivityOnResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}
