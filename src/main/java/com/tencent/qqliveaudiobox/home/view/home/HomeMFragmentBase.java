/*
 * Base home fragment that links voice commands to channel navigation over a RecyclerNav.
 * matchCommand accepts channel commands with the "0_voice_channel_" prefix and the left/right key
 * commands. handleVoiceCommand turns these into a previous/next selection or a
 * presenter.goToChannel call. onSceneMapLoaded registers one keyword entry per visible channel
 * under the same prefix, so a spoken channel name comes back through matchCommand. The
 * ChannelNavView methods here do nothing and return false, leaving subclasses to supply the
 * behaviour.
 */
package com.tencent.qqliveaudiobox.home.view.home;

import android.text.TextUtils;
import android.view.View;

import com.recyclerNav.NavItem;
import com.recyclerNav.RecyclerNav;
import com.tencent.qqliveaudiobox.home.presenter.HomePresenter;
import com.tencent.qqliveaudiobox.home.view.channel_nav.ChannelNavInfo;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.uicomponent.fragment.BaseMvpFragment;
import com.tencent.qqliveaudiobox.uicomponent.fragment.EventFragment;
import com.tencent.qqliveaudiobox.voice.VoiceKeywordSynonyms;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeMFragmentBase extends BaseMvpFragment<HomePresenter> implements ChannelNavView {
    protected RecyclerNav channelNav;
    protected EventFragment currentFragment;

    /**
     * Left and right move the selection one step. Any other command, including prefixed channel
     * commands, goes to the presenter, and the result is false when there is no presenter.
     */
    private boolean handleVoiceCommand(String command) {
        if (TextUtils.equals(command, "TV_KEYEVENT_LEFT")) {
            return selectPreviousChannel();
        } else if (TextUtils.equals(command, "TV_KEYEVENT_RIGHT")) {
            return selectNextChannel();
        } else {
            if (presenter != null) {
                return presenter.goToChannel(command);
            }
            return false;
        }
    }

    @Override
    public boolean matchCommand(String command, String voiceType) {
        TvLog.debug("HomeMFragmentBase", "voice onVoiceExecute =" + command);
        if (command.startsWith("0_voice_channel_")) {
            return handleVoiceCommand(command);
        } else if (TextUtils.equals(command, "TV_KEYEVENT_LEFT") || TextUtils.equals(command,
                "TV_KEYEVENT_RIGHT")) {
            return handleVoiceCommand(command);
        }
        return false;
    }

    @Override
    public void onSceneMapLoaded(HashMap<String, String[]> map) {
        if (channelNav == null || channelNav.getChildCount() <= 0) {
            return;
        }
        // 只为当前可见的频道注册语音关键词
        View view;
        int startPosition = 0;
        int endPosition = 0;
        // The start is the adapter position of the first child. The end is the adapter position of
        // the last VISIBLE child, found by scanning backwards, and stays 0 if no child is visible.
        // For example, children bound to positions 3 to 7 register channels 3, 4, 5, 6 and 7.
        view = channelNav.getChildAt(0);
        if (view != null) {
            startPosition = channelNav.getChildAdapterPosition(view);
        }
        for (int i = channelNav.getChildCount() - 1; i >= 0; i--) {
            view = channelNav.getChildAt(i);
            if (view != null && view.getVisibility() == View.VISIBLE) {
                endPosition = channelNav.getChildAdapterPosition(view);
                break;
            }
        }

        for (int i = startPosition; i <= endPosition; i++) {
            if (channelNav.getNavItem(i) != null && channelNav.getNavItem(i).getData() != null) {
                String name = ((ChannelNavInfo) channelNav.getNavItem(i).getData()).name;
                String[] keywords;
                // The watch-record zone uses the synonym list stored under "0_history" instead of
                // its display name; every other channel's only keyword is its own name.
                if (TextUtils.equals("watchrecord", ((ChannelNavInfo) channelNav.getNavItem(i).getData()).zoneId)) {
                    keywords = VoiceKeywordSynonyms.synonyms.get("0_history");
                } else {
                    keywords = new String[]{name};
                }
                // The key uses the same prefix that matchCommand checks, so a recognised keyword
                // is routed back to handleVoiceCommand and then to presenter.goToChannel.
                map.put("0_voice_channel_" + name, keywords);
            }
        }
        // These keys are added even when no channel entry was added.
        map.put("next_channel", VoiceKeywordSynonyms.synonyms.get("next_channel"));
        map.put("last_channel", VoiceKeywordSynonyms.synonyms.get("last_channel"));
    }

    @Override
    protected HomePresenter createPresenter() {
        return new HomePresenter();
    }

    /**
     * The presenter must already exist, because it is used here without a null check.
     */
    public void bindHeadCallback(HeadCallback callback) {
        presenter.loadStatusBarItems(callback);
    }

    @Override
    public void showChannelList(ArrayList<NavItem> channelInfos) {

    }

    @Override
    public boolean selectChannel(int pos) {
        return false;
    }

    @Override
    public boolean selectPreviousChannel() {
        return false;
    }

    @Override
    public void showErrorCode(int code) {

    }

    @Override
    public void showErrorPage() {

    }

    @Override
    public boolean selectNextChannel() {
        return false;
    }

    public void prepareChannels() {
    }

    @Override
    public void showEmptyPage() {

    }
}
