/*
 * Drives the home screen's channel navigation bar. It asks HomeModel for the channel list, keeps
 * the latest successful list in navItems and hands that list to the ChannelNavView. A failed
 * request is retried up to twice before an error is shown, and a success resets the retry counter.
 * After each successful load, the channel names are registered as voice commands both with
 * VoiceSceneManager and with the vendor proxy, and ChannelRequestHandler receives this presenter
 * as its ChannelNavigator. releaseVoice removes both registrations.
 */
package com.tencent.qqliveaudiobox.home.presenter;

import android.text.TextUtils;

import com.recyclerNav.NavItem;
import com.tencent.qqlive.modules.baseinjector.BaseInjector;
import com.tencent.qqlive.utils.CommonUtils;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.net.NetworkUtils;
import com.tencent.qqliveaudiobox.home.model.ChannelListCallback;
import com.tencent.qqliveaudiobox.home.model.HomeModel;
import com.tencent.qqliveaudiobox.home.model.StatusBarCallback;
import com.tencent.qqliveaudiobox.home.view.channel_nav.ChannelNavInfo;
import com.tencent.qqliveaudiobox.home.view.home.HeadCallback;
import com.tencent.qqliveaudiobox.home.view.home.ChannelNavView;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.uicomponent.mvp.BasePresenter;
import com.tencent.qqliveaudiobox.voice.VoiceKeywordSynonyms;
import com.tencent.qqliveaudiobox.voice.vendor.VoiceVendorUtils;
import com.tencent.qqliveaudiobox.voice.voicematch.nav.ChannelNavigator;
import com.tencent.qqliveaudiobox.voice.voicerequesthandler.ChannelRequestHandler;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceProxyDelegate;
import com.tencent.qqliveaudiobox.voice.voicesdk.callback.VoiceSceneManager;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdkConfig;
import com.tencent.qqlivetv.dataparse.bean.home.statusbar.StatusBarItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;

public class HomePresenter extends BasePresenter<HomeModel, ChannelNavView> implements ChannelNavigator {
    /**
     * Last successfully loaded channel list. Each success replaces it whole, and navigation and
     * voice registration read it, so an empty list means nothing has loaded yet.
     */
    private ArrayList<NavItem> navItems = new ArrayList<>();
    /**
     * Retries already issued in the current run of failures, capped at 2 by retryRequest. It is
     * volatile so the unlocked read in the callback sees the latest value.
     */
    private volatile int retryCount = 0; // 当前请求重试数

    @Override // ChannelNavigator
    public boolean goToPreviousChannel() {
        // Each navigation method returns false when no view is attached instead of failing.
        if (this.view == null) {
            return false;
        }
        return this.view.selectPreviousChannel();
    }

    @Override // ChannelNavigator
    public boolean goToChannel(String channelName) {
        // Counts every item, ChannelNavInfo or not, so the index passed to selectChannel is the
        // item's position in the full list.
        int i = -1;
        if (this.view == null) {
            return false;
        }
        Iterator<NavItem> it = this.navItems.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            i++;
            NavItem item = it.next();
            // Matches when the spoken text contains a channel's name, so "play music channel"
            // matches a channel named "music". The first match in list order wins, and its
            // full-list index goes to selectChannel.
            if ((item.getData() instanceof ChannelNavInfo) && channelName.contains(((ChannelNavInfo) item.getData()).name)) {
                return this.view.selectChannel(i);
            }
        }
        return false;
    }

    @Override // ChannelNavigator
    public boolean goToNextChannel() {
        if (this.view == null) {
            return false;
        }
        return this.view.selectNextChannel();
    }

    public void requestChannelList() {
        // The no-network shortcut applies only while no channels are loaded and a view is
        // attached. If channels are already shown, the request still goes out and the current list
        // stays on screen.
        if (!NetworkUtils.isNetworkConnected(BaseInjector.getAppContext()) && this.view != null && this.navItems.isEmpty()) {
            TvLog.info("HomePresenter", "requestChannelListData,no net");
            this.view.showErrorPage();
            return;
        }
        this.model.requestChannelList(new ChannelListCallback() {

            @Override // ChannelListCallback
            public void onChannelList(int errorCode, ArrayList<NavItem> list) {
                // The view may be gone by the time the model answers; the result is then dropped
                // without touching navItems.
                if (HomePresenter.this.view == null) {
                    return;
                }
                if (errorCode != 0) {
                    TvLog.info("HomePresenter", "errorCode=" + errorCode);
                    // Codes -100 and 5 are not retried. They show the empty or error page only
                    // when no channels are held, so a list already on screen is left in place.
                    if (errorCode == -100) {
                        if (HomePresenter.this.navItems.isEmpty()) {
                            HomePresenter.this.view.showEmptyPage();
                        }
                    } else if (errorCode == 5) {
                        if (HomePresenter.this.navItems.isEmpty()) {
                            HomePresenter.this.view.showErrorPage();
                        }
                    } else {
                        // Trace: the first failure retries with the count at 1 and the second
                        // retries with it at 2. The third failure sees 2, shows the error code if
                        // the list is still empty, and retryRequest then does nothing, so at most
                        // three requests go out per run of failures.
                        if (HomePresenter.this.retryCount >= 2 && CommonUtils.isEmptyCollection(HomePresenter.this.navItems)) {
                            TvLog.info("HomePresenter", "showError");
                            HomePresenter.this.view.showErrorCode(errorCode);
                        }
                        HomePresenter.this.retryRequest();
                    }
                } else {
                    // navItems must be replaced before the two registration calls, because both
                    // read it to build the voice commands.
                    HomePresenter.this.resetRetryCount();
                    HomePresenter.this.navItems.clear();
                    HomePresenter.this.navItems.addAll(list);
                    HomePresenter.this.registerChannelVoiceCommands();
                    HomePresenter.this.uploadChannelVoiceMatch();
                    HomePresenter.this.view.showChannelList(list);
                }
            }
        });
    }

    /**
     * Matches when a channel's zoneId occurs inside the given string. The first
     * match in list order wins.
     */
    public boolean selectChannelByZoneId(String channelID) {
        int i = -1;
        if (this.view == null) {
            return false;
        }
        Iterator<NavItem> it = this.navItems.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            i++;
            NavItem item = it.next();
            if ((item.getData() instanceof ChannelNavInfo) && channelID.contains(((ChannelNavInfo) item.getData()).zoneId)) {
                return this.view.selectChannel(i);
            }
        }
        return false;
    }

    private void retryRequest() {
        synchronized (HomePresenter.class) {
            // The check and the increment run under the class lock, so two concurrent failures
            // cannot both pass the limit; every HomePresenter instance shares this lock.
            if (this.retryCount < 2) {
                this.retryCount++;
                TvLog.info("HomePresenter", "call retryRequest mRetryCount=" + this.retryCount);
                requestChannelList();
            }
        }
    }

    private void resetRetryCount() {
        this.retryCount = 0;
    }

    public void loadChannelsIfEmpty() {
        if (this.navItems.isEmpty()) {
            requestChannelList();
        }
    }

    public void loadStatusBarItems(final HeadCallback headCallback) {
        // When the status bar is disabled the callback is never invoked, so callers must not wait
        // on it.
        if (!AppConfig.getInstance().isStatusBarEnabled()) {
            return;
        }
        this.model.requestStatusBar(new StatusBarCallback() {

            @Override // StatusBarCallback
            public void onStatusBar(StatusBarItem item) {
                headCallback.updateStatusBar(item);
            }
        });
    }

    /**
     * Builds one vendor command per ChannelNavInfo item, with the id "0_voice_channel_" plus the
     * channel name, and registers the list under the "HOME" scene that releaseVoicePage removes.
     */
    public void uploadChannelVoiceMatch() {
        String capabilityID;
        if (VoiceSdkConfig.getInstance().isVendorMatchEnabled() && this.navItems != null) {
            String capabilityID2 = "";
            if (TextUtils.equals("audiobox_xiaomi", "car_jili_v216") || TextUtils.equals("audiobox_xiaomi", "car_jili_e371")) {
                capabilityID = "switch_tab";
            } else {
                capabilityID = capabilityID2;
            }
            JSONArray jsonArray = new JSONArray();
            Iterator<NavItem> it = this.navItems.iterator();
            while (it.hasNext()) {
                NavItem recyclerNavItem = it.next();
                if (recyclerNavItem.getData() instanceof ChannelNavInfo) {
                    String channelName = ((ChannelNavInfo) recyclerNavItem.getData()).name;
                    // The watch record channel is matched by the history keywords
                    String[] keywords = TextUtils.equals("watchrecord", ((ChannelNavInfo) recyclerNavItem.getData()).zoneId)
                            ? VoiceKeywordSynonyms.synonyms.get("0_history") : new String[]{channelName};
                    jsonArray.put(VoiceVendorUtils.createCommand("0_voice_channel_" + channelName, capabilityID, keywords));
                }
            }
            if (TextUtils.equals("audiobox_xiaomi", "car_rox")) {
                VoiceProxyDelegate.getInstance().registerScene("move_left_right", jsonArray);
            }
            VoiceProxyDelegate.getInstance().registerScene("HOME", VoiceVendorUtils.buildCommandList(jsonArray));
        }
    }

    public void registerChannelVoiceCommands() {
        if (VoiceSdkConfig.getInstance().isVoiceRequestEnabled() && this.navItems != null) {
            // Hands this presenter to ChannelRequestHandler as its navigator whenever voice
            // requests are enabled, whether or not scene matching is on.
            ChannelRequestHandler.getInstance().setNavigator(this);
            if (VoiceSdkConfig.getInstance().isSceneMatchEnabled()) {
                // Keys follow the same "0_voice_channel_" plus name scheme as the vendor commands.
                // Two channels with the same name share a key, so the later one replaces the
                // earlier.
                HashMap<String, String[]> channelMap = new HashMap<>();
                Iterator<NavItem> it = this.navItems.iterator();
                while (it.hasNext()) {
                    NavItem recyclerNavItem = it.next();
                    if (recyclerNavItem.getData() instanceof ChannelNavInfo) {
                        String channelName = ((ChannelNavInfo) recyclerNavItem.getData()).name;
                        if (TextUtils.equals("watchrecord", ((ChannelNavInfo) recyclerNavItem.getData()).zoneId)) {
                            channelMap.put("0_voice_channel_" + channelName, VoiceKeywordSynonyms.synonyms.get("0_history"));
                        } else {
                            channelMap.put("0_voice_channel_" + channelName, new String[]{channelName});
                        }
                    }
                }
                channelMap.put("next_channel", new String[]{"下一个频道"});
                channelMap.put("last_channel", new String[]{"上一个频道"});
                // Registered under the class name, the same key that registerVoiceScene
                // unregisters.
                VoiceSceneManager.getInstance().registerScene(HomePresenter.class.getName(), "voice_channel_page", channelMap);
            }
        }
    }

    public void releaseVoicePage() {
        VoiceProxyDelegate.getInstance().unregisterScene("HOME");
    }

    /**
     * Removes the scene-manager entry made by registerChannelVoiceCommands, and does so only when
     * scene matching is enabled.
     */
    public void registerVoiceScene() {
        if (VoiceSdkConfig.getInstance().isSceneMatchEnabled()) {
            VoiceSceneManager.getInstance().unregisterScene(HomePresenter.class.getName());
        }
    }

    /**
     * Removes both voice registrations: the scene-manager entry and the vendor "HOME" scene.
     */
    public void releaseVoice() {
        registerVoiceScene();
        releaseVoicePage();
    }

    @Override
    protected HomeModel createModel() {
        return new HomeModel();
    }
}
