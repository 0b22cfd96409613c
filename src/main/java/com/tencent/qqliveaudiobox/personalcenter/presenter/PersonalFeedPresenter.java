/*
 * Loads the personal history feed through PersonalHistoryModel, shows it in PersonalCenterView and
 * turns the feed titles into voice-command scenes. The callback in loadFeed branches on errCode:
 * on success it resets the retry counter and sets the list, and when voice is available it also
 * rebuilds sceneMaps and registers both the SDK scene and the vendor scene; codes other than 0,
 * -100 and 5 go through retryRequest. sceneMaps is the state shared by updateSceneMaps and the two
 * register methods, so it must be rebuilt before either one registers. Both register methods
 * return early unless the top activity is resumed, and the release methods report and release the
 * scene under the same REPORT_PAGE_ID.
 */
package com.tencent.qqliveaudiobox.personalcenter.presenter;

import android.text.TextUtils;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;

import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.personalcenter.model.PersonalFeedCallback;
import com.tencent.qqliveaudiobox.personalcenter.model.PersonalHistoryModel;
import com.tencent.qqliveaudiobox.personalcenter.view.PersonalCenterView;
import com.tencent.qqliveaudiobox.uicomponent.activity.ActivityListManager;
import com.tencent.qqliveaudiobox.uicomponent.mvp.BasePresenter;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.ItemData;
import com.tencent.qqliveaudiobox.uicomponent.onaview.simplemodel.PersonalFeedModel;
import com.tencent.qqliveaudiobox.uicomponent.onaview.simpleitem.PersonalFeedItem;
import com.tencent.qqliveaudiobox.voice.vendor.VoiceSceneUtils;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceProxyDelegate;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdk;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdkContext;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

/**
 * 个人中心的Presenter
 */
public class PersonalFeedPresenter extends BasePresenter<PersonalHistoryModel, PersonalCenterView> {

    private static final String TAG = "PersonalFeedPresenter";
    /**
     * Passed in every SDK call here: twice to reportScene, and once each to registerScene,
     * releaseScene and reportEvent, so registration and release match on this value.
     */
    private static final String REPORT_PAGE_ID = "PersonalFeedPresenter";

    /**
     * 语音场景：key -> 可说的词
     */
    private HashMap<String, String[]> sceneMaps = new HashMap<>();
    /**
     * Number of retries made since the last successful load; it is reset only on errCode 0 and
     * capped at 2 by retryRequest.
     */
    private volatile int retryCount = 0;
    /**
     * Stored by setVisible and read by isVisible only; nothing else in this class consults it.
     */
    private boolean visible = false;

    /**
     * 注册个人中心的语音场景
     */
    private void registerVoiceScene() {
        // This needs both voice availability and the feature switch, unlike
        // registerVendorVoiceScene, which checks isVoiceReady.
        if (!VoiceSdkContext.getInstance().isVoiceAvailable() || !VoiceSdkContext.getInstance()
                .isFeatureEnabled()) {
            return;
        }
        ComponentActivity activity = ActivityListManager.getTopActivity();
        if (activity == null) {
            return;
        }
        // Skipped with a log line when the top activity is below RESUMED, so a later call such as
        // registerAllVoiceScenes is needed to register.
        if (!activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            TvLog.info(TAG, "registerVoiceScene return, activity not resumed");
            return;
        }
        // reportScene gets a copy, so a later sceneMaps.clear() in updateSceneMaps leaves the
        // passed map intact; with an empty sceneMaps nothing is reported.
        HashMap<String, String[]> map = new HashMap<>();
        if (sceneMaps.size() > 0) {
            map.putAll(sceneMaps);
            VoiceSdk.reportScene(REPORT_PAGE_ID, REPORT_PAGE_ID, map);
        }
    }

    /**
     * Reports an event only when the feature is enabled, but always releases the scene registered
     * under REPORT_PAGE_ID.
     */
    public void releaseVoiceScene() {
        if (VoiceSdkContext.getInstance().isFeatureEnabled()) {
            VoiceSdk.reportEvent(REPORT_PAGE_ID);
        }
        VoiceProxyDelegate.getInstance().releaseScene(REPORT_PAGE_ID);
    }

    /**
     * Same steps as releaseVoiceScene.
     */
    public void releaseVoiceSceneOnStop() {
        if (VoiceSdkContext.getInstance().isFeatureEnabled()) {
            VoiceSdk.reportEvent(REPORT_PAGE_ID);
        }
        VoiceProxyDelegate.getInstance().releaseScene(REPORT_PAGE_ID);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Each call runs its own checks, so one scene may register while the other returns early.
     */
    public void registerAllVoiceScenes() {
        registerVoiceScene();
        registerVendorVoiceScene();
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * 注册厂商语音场景
     */
    public void registerVendorVoiceScene() {
        if (!VoiceSdkContext.getInstance().isVoiceReady()) {
            return;
        }
        ComponentActivity activity = ActivityListManager.getTopActivity();
        if (activity == null) {
            return;
        }
        if (!activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            TvLog.info(TAG, "registerVendorVoiceScene return, activity not resumed");
            return;
        }
        if (sceneMaps.size() <= 0) {
            TvLog.info(TAG, "registerVendorVoiceScene return, mSceneMaps.size() <= 0");
            return;
        }
        JSONArray json = new JSONArray();
        // The click event name is set only when the fixed channel string equals car_partner;
        // otherwise an empty string is passed.
        String clickEvent = TextUtils.equals("audiobox_partner", "car_partner") ? "hotword.widget.click" : "";
        // One vision intent per sceneMaps key, carrying the words that can be said for it.
        for (String key : sceneMaps.keySet()) {
            json.put(VoiceSceneUtils.buildVisionIntentJson(key, clickEvent, sceneMaps.get(key)));
        }
        // 添加支持滑动的指令
        if (TextUtils.equals("audiobox_partner", "car_partner")) {
            VoiceProxyDelegate.getInstance().sendSceneData("move_up_down", json);
            VoiceProxyDelegate.getInstance().sendSceneData("list_index", json);
        }
        // Registers the wrapped intent list under REPORT_PAGE_ID, the same key that
        // releaseVoiceScene releases.
        VoiceProxyDelegate.getInstance().registerScene(REPORT_PAGE_ID, VoiceSceneUtils.toSceneContentJson(json));
    }

    @Override
    protected PersonalHistoryModel createModel() {
        return new PersonalHistoryModel();
    }

    /**
     * Hides the current list before reloading; the view may be null once detached, so it is
     * checked first.
     */
    public void refresh() {
        if (view != null) {
            view.hideList();
        }
        loadFeed();
    }

    public void loadFeed() {
        model.loadHistory(new PersonalFeedCallback() {
            @Override
            public void onResult(int errCode, String errInfo, ArrayList<ItemData> itemDataList) {
                // With a detached view the result is dropped entirely, including any retry.
                if (view == null) {
                    return;
                }
                switch (errCode) {
                    case 0:
                        resetRetryCount();
                        view.setList(itemDataList);
                        // Scenes are rebuilt only when voice is available; updateSceneMaps then
                        // applies its own readiness check.
                        if (VoiceSdkContext.getInstance().isVoiceAvailable()) {
                            updateSceneMaps(itemDataList);
                            registerVoiceScene();
                            registerVendorVoiceScene();
                        }
                        break;
                    // -100 and 5 only change the empty state and leave retryCount untouched.
                    case -100:
                        view.showEmpty();
                        break;
                    case 5:
                        view.hideEmpty();
                        break;
                    default:
                        // Trace: on the first failure retryCount is 0, so nothing is shown and a
                        // retry runs (count 1). The second failure retries again (count 2). The
                        // third sees 2, shows the error, and retryRequest stops. Because the count
                        // resets only on success, a later refresh that fails shows the error at
                        // once without retrying.
                        if (retryCount >= 2) {
                            view.showError(errCode);
                        }
                        retryRequest();
                        break;
                }
            }
        });
    }

    private void resetRetryCount() {
        retryCount = 0;
    }

    private void retryRequest() {
        // The class-level lock makes the check and the increment one step, so concurrent failures
        // cannot push the count past 2.
        synchronized (PersonalFeedPresenter.class) {
            if (retryCount < 2) {
                retryCount += 1;
                TvLog.info(TAG, "call retryRequest mRetryCount=" + retryCount);
                loadFeed();
            }
        }
    }

    private void updateSceneMaps(ArrayList<ItemData> itemDataList) {
        // Returns only when voice is neither ready nor feature-enabled; either one is enough to
        // rebuild.
        if (!VoiceSdkContext.getInstance().isVoiceReady() && !VoiceSdkContext.getInstance()
                .isFeatureEnabled()) {
            return;
        }
        // Cleared first so titles from a previous load do not linger in the scenes.
        sceneMaps.clear();
        for (ItemData itemData : itemDataList) {
            // 只处理PersonalFeedItem
            if (itemData.getViewItem() instanceof PersonalFeedItem) {
                PersonalFeedItem item = (PersonalFeedItem) itemData.getViewItem();
                Object model = item.model;
                // The model is cast to PersonalFeedModel; the check uses data.videoTitle while the
                // key uses item.getVideoTitle().
                if (model != null && ((PersonalFeedModel) model).data != null
                        && !TextUtils.isEmpty(((PersonalFeedModel) model).data.videoTitle)) {
                    String title = item.getVideoTitle();
                    // Example: title abc gives key 1_poster_abc with words {abc}; items with equal
                    // titles collapse into one entry.
                    String key = "1_poster_" + title;
                    sceneMaps.put(key, new String[]{title});
                }
            }
        }
    }
}
