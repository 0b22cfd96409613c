/*
 * Loads the watch history through ChannelWatchRecordModel, keeps the last successful result in
 * items and hands it to WatchRecordView. A failed load other than the empty and offline cases is
 * retried at most twice before the view shows an error. Each successful load rebuilds voice match
 * items from the records' video titles, then reports and registers them as a voice scene. This
 * happens only while the page is visible and a resumed HomeActivity is on top.
 */
package com.tencent.qqliveaudiobox.home.presenter;

import android.net.Uri;
import android.text.TextUtils;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;

import com.tencent.qqliveaudiobox.home.HomeActivity;
import com.tencent.qqliveaudiobox.home.model.ChannelWatchRecordModel;
import com.tencent.qqliveaudiobox.home.model.WatchRecordCallback;
import com.tencent.qqliveaudiobox.home.view.channel_watchrecord.WatchRecordView;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.uicomponent.activity.ActivityListManager;
import com.tencent.qqliveaudiobox.uicomponent.mvp.BasePresenter;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.ItemData;
import com.tencent.qqliveaudiobox.uicomponent.onaview.simpleitem.WatchRecordItem;
import com.tencent.qqliveaudiobox.voice.vendor.VoiceSceneUtils;
import com.tencent.qqliveaudiobox.voice.voicematch.VoiceMatchSource;
import com.tencent.qqliveaudiobox.voice.voicerequesthandler.PosterPlayHandler;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceProxyDelegate;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdk;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdkContext;
import com.tencent.qqlivetv.dataparse.bean.Action;
import com.tencent.qqlivetv.dataparse.bean.VoiceMatchItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ChannelWatchRecordPresenter extends BasePresenter<ChannelWatchRecordModel, WatchRecordView>
        implements VoiceMatchSource {
    private int loadCount;
    private ArrayList<ItemData> items = new ArrayList<>();
    /**
     * Retries made since the last success, from 0 to 2. A success resets it; refresh does not.
     */
    private volatile int retryCount = 0;
    private boolean visible = false;
    private HashMap<String, VoiceMatchItem> voiceMatchItems = new HashMap<>();

    public ChannelWatchRecordPresenter() {
        // Registers this presenter, a VoiceMatchSource, with PosterPlayHandler.
        PosterPlayHandler.getInstance().addPlayer(this);
    }

    @Override
    protected ChannelWatchRecordModel createModel() {
        return new ChannelWatchRecordModel();
    }

    public List<ItemData> getItems() {
        return items;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Hides the content, then reloads. The retry count is not reset, so after two failed retries a
     * new failure shows the error at once.
     */
    public void refresh() {
        if (view != null) {
            view.hideContent();
        }
        loadRecords();
    }

    public void loadRecords() {
        loadCount = 0;
        model.requestWatchRecord(new WatchRecordCallback() {
            @Override
            public void onWatchRecord(int errCode, String errMsg, ArrayList<ItemData> datas) {
                if (view == null) {
                    return;
                }
                // Success hands the records to the view, then copies them into items and rebuilds
                // voice targets from them.
                if (errCode == 0) {
                    resetRetryCount();
                    view.updateData(datas);
                    items.clear();
                    items.addAll(datas);
                    if (VoiceSdkContext.getInstance().isVoiceAvailable()) {
                        buildVoiceMatchItems(datas);
                        registerActivityVoiceScene();
                        registerVoiceScene();
                    }
                } else if (errCode == -100) {
                    items.clear();
                    // Empty history: the view shows its empty state.
                    view.showEmpty();
                } else {
                    items.clear();
                    if (errCode == 5) {
                        // No network: the view shows the page with its retry button.
                        view.showNetworkError();
                    } else {
                        // Trace: the first failure at count 0 retries and makes the count 1, and
                        // the second retries and makes it 2. The third failure shows the error and
                        // retryRequest does nothing more, so one chain makes at most three
                        // requests.
                        if (ChannelWatchRecordPresenter.this.retryCount >= 2) {
                            view.showError(errCode);
                        }
                        retryRequest();
                    }
                }
            }
        });
    }

    private void resetRetryCount() {
        this.retryCount = 0;
    }

    /**
     * Increments the count and reloads only while it is below 2, which ends the chain after two
     * extra requests.
     */
    private void retryRequest() {
        synchronized (ChannelFeedPresenter.class) {
            if (ChannelWatchRecordPresenter.this.retryCount < 2) {
                ChannelWatchRecordPresenter.this.retryCount++;
                TvLog.info("ChannelWatchRecordPresenter", "call retryRequest mRetryCount=" + ChannelWatchRecordPresenter.this.retryCount);
                loadRecords();
            }
        }
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Returns early only when the SDK is neither ready nor feature-enabled. Otherwise it adds one
     * target per WatchRecordItem with a video title. Its action is a detail-page URL whose query
     * values are each passed through Uri.encode, so an & or = inside a title cannot split the
     * query.
     */
    private void buildVoiceMatchItems(ArrayList<ItemData> list) {
        if (!VoiceSdkContext.getInstance().isVoiceReady() && !VoiceSdkContext.getInstance().isFeatureEnabled()) {
            return;
        }
        voiceMatchItems.clear();
        for (ItemData data : list) {
            if (!(data.getViewItem() instanceof WatchRecordItem)) {
                continue;
            }
            WatchRecordItem item = (WatchRecordItem) data.getViewItem();
            if (item.model == null || item.model.data == null || TextUtils.isEmpty(item.model.data.videoTitle)) {
                continue;
            }
            String title = item.model.data.videoTitle;
            Action action = new Action();
            action.setUrl("videolite://v.qq.com/VideoDetailActivity?&lid=&cid=" + Uri.encode(item.model.data.coverId) + "&vid=" + Uri.encode(item.model.data.videoId) + "&coverTitle=" + Uri.encode(item.model.data.coverTitle) + "&videoTitle=" + Uri.encode(item.model.data.videoTitle));
            VoiceMatchItem value = new VoiceMatchItem(new String[]{item.getVideoTitle()}, action);
            // Key example: video title A_B gives 1_POSTERPLAY_AB_ChannelWatchRecordPresenter.
            // Equal titles overwrite one another.
            voiceMatchItems.put("1_" + "POSTERPLAY" + "_" + title.replaceAll("_", "") + "_" + "ChannelWatchRecordPresenter", value);
        }
    }

    /**
     * Re-reports and re-registers the current match items without a new request.
     */
    public void refreshVoiceScene() {
        this.registerActivityVoiceScene();
        this.registerVoiceScene();
    }

    @Override
    public HashMap<String, VoiceMatchItem> getVoiceMatchItems() {
        return voiceMatchItems;
    }

    /**
     * Uses one fixed scene id, unlike ChannelFeedPresenter's per-channel id, so
     * unregisterVoiceScene and release always reach it.
     */
    public void registerVoiceScene() {
        if (!VoiceSdkContext.getInstance().isVoiceReady()) {
            return;
        }
        // Registers only when the page is visible, the top activity is a resumed HomeActivity, and
        // match items exist.
        if (view != null && view.isPageVisible()) {
            ComponentActivity top = ActivityListManager.getTopActivity();
            if (!(top instanceof HomeActivity)) {
                return;
            }
            if (!top.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                TvLog.info("ChannelWatchRecordPresenter", "registerVendorVoiceScene return, activity not resumed");
                return;
            }
            if (voiceMatchItems.size() <= 0) {
                TvLog.info("ChannelWatchRecordPresenter", "registerVendorVoiceScene return, mSceneMaps.size() <= 0");
                return;
            }

            JSONArray sceneContent = new JSONArray();
            String action = TextUtils.equals("audiobox_partner",
                    "car_partner") ? "hotword.widget.click" : "";
            for (Map.Entry<String, VoiceMatchItem> voiceMatchItemEntry : voiceMatchItems.entrySet()) {
                sceneContent.put(VoiceSceneUtils.buildVisionIntentJson(
                        voiceMatchItemEntry.getKey(),
                        action,
                        voiceMatchItemEntry.getValue().getContent()));
            }

            if (TextUtils.equals("audiobox_partner",
                    "car_partner")) {
                VoiceProxyDelegate.getInstance().setScene("move_up_down", sceneContent);
                VoiceProxyDelegate.getInstance().setScene("list_index", sceneContent);
            }

            VoiceProxyDelegate.getInstance().registerScene("ChannelWatchRecordPresenter", VoiceSceneUtils.toSceneContentJson(sceneContent));
        }
    }

    /**
     * Uses the same HomeActivity and RESUMED checks as registerVoiceScene, plus the feature flag.
     * It reports the key-to-phrases map under page type voice_history_channel_page and logs which
     * check stopped it.
     */
    private void registerActivityVoiceScene() {
        if (VoiceSdkContext.getInstance().isVoiceAvailable() && VoiceSdkContext.getInstance().isFeatureEnabled()) {
            if (view != null && view.isPageVisible()) {
                ComponentActivity activity = ActivityListManager.getTopActivity();
                if (activity != null && activity instanceof HomeActivity) {
                    if (activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                        HashMap<String, String[]> sceneMaps = new HashMap<>();
                        if (voiceMatchItems.size() > 0) {
                            for (Map.Entry<String, VoiceMatchItem> voiceMatchItemEntry : voiceMatchItems.entrySet()) {
                                sceneMaps.put(voiceMatchItemEntry.getKey(), voiceMatchItemEntry.getValue().getContent());
                            }
                            VoiceSdk.reportScene("ChannelWatchRecordPresenter", "voice_history_channel_page", sceneMaps);
                        }
                    } else {
                        TvLog.info("ChannelWatchRecordPresenter", "registerVoiceScene return, activity not resumed");
                    }
                } else {
                    TvLog.info("ChannelWatchRecordPresenter", "registerVoiceScene return, not homeactivity");
                }
            }
        }
    }

    /**
     * Clears the stored items, then reports and unregisters the scene just as unregisterVoiceScene
     * does.
     */
    public void release() {
        voiceMatchItems.clear();
        items.clear();
        if (VoiceSdkContext.getInstance().isFeatureEnabled()) {
            VoiceSdk.reportEvent("ChannelWatchRecordPresenter");
        }
        VoiceProxyDelegate.getInstance().unregisterScene("ChannelWatchRecordPresenter");
    }

    public void unregisterVoiceScene() {
        if (VoiceSdkContext.getInstance().isFeatureEnabled()) {
            VoiceSdk.reportEvent("ChannelWatchRecordPresenter");
        }
        VoiceProxyDelegate.getInstance().unregisterScene("ChannelWatchRecordPresenter");
    }
}
