/*
 * Shows the latest/hottest search tab: a chip list of search history, a nav bar of hot-list tabs,
 * and a ViewPager with one page per tab, while keeping voice commands for all of them up to date.
 * onCreateView builds the views, then loadHotLists binds the history at once and, when the load
 * succeeds, fills the nav, the pager and the voice commands. Voice commands live in two shared
 * caches, voiceCommandMap (keyword maps for VoiceSdk) and voiceArrayMap (JSON intents for
 * VoiceProxyDelegate). Both are grouped by key prefix, so an EventBus event can rebuild one group
 * and resend all of them. Voice input comes back through matchCommand and handleVoiceKeyword,
 * which switch pages or clear the history.
 */
package com.tencent.qqliveaudiobox.search.view.hotlist;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evvira.rogers.vrouter.annotation.Route;
import com.evvira.rogers.vrouter.launcher.VRouter;
import com.google.android.flexbox.FlexLine;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.recyclerNav.NavItem;
import com.recyclerNav.RecyclerNav;
import com.recyclerNav.SelectMode;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlive.utils.ResourceUtils;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.BasicConfig;
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.search.DimenIds;
import com.tencent.qqliveaudiobox.search.SearchConstants;
import com.tencent.qqliveaudiobox.search.SearchIds;
import com.tencent.qqliveaudiobox.search.SearchStrings;
import com.tencent.qqliveaudiobox.search.model.hotlist.HotListLoader;
import com.tencent.qqliveaudiobox.search.model.hotlist.SearchHistory;
import com.tencent.qqliveaudiobox.uicomponent.fragment.EventFragment;
import com.tencent.qqliveaudiobox.uicomponent.helper.AppScenarioModeManager;
import com.tencent.qqliveaudiobox.uicomponent.recyclerview.LinearSpacingItemDecoration;
import com.tencent.qqliveaudiobox.voice.VoiceKeywordSynonyms;
import com.tencent.qqliveaudiobox.voice.vendor.VoiceSceneUtils;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceControl;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceProxyDelegate;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdk;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdkContext;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.qqlivetv.dataparse.UrlConstants;
import com.tencent.qqlivetv.dataparse.bean.search.HotLists;
import com.tencent.qqlivetv.dataparse.bean.search.ListItem;
import com.tencent.qqlivetv.dataparse.bean.search.SmallItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 最新最热tab内容：支持历史记录、热搜卡片、左右滑
 */
@Route(path = "/search/HotListFragment")
public class HotListFragment extends EventFragment implements ViewPager.OnPageChangeListener {
    private static final String TAG = "HotListFragment";

    private View rootView;
    /**
     * Public so the router injector can set it from the "hotList" argument. A load result with
     * error 0 replaces it, and the pager adapter and the voice builders read this field.
     */
    public HotLists hotLists;
    private RecyclerNav recyclerNav;
    private TabViewHolderFactory tabFactory;
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;

    private View historyContainer;
    private View clearHistoryButton;
    private RecyclerView historyRecyclerView;
    private StringListAdapter historyAdapter;
    /**
     * Reassigned from SearchHistory.getHistory() in loadHotLists and on each history event.
     */
    private ArrayList<String> searchHistory;
    /**
     * Null until the first SmallItemListEvent arrives. While it is null, the refresh methods and
     * onSceneMapLoaded skip the hot-search entries.
     */
    private List<SmallItem> hotSearchItems;

    /**
     * Holds a visibility requested through setVisibility before the view exists, and onCreateView
     * applies it.
     */
    private int pendingVisibility = View.VISIBLE;

    // 关键字命令集（用于语音匹配）
    private HashMap<String, HashMap<String, String[]>> voiceCommandMap;
    /**
     * JSON-intent counterpart of the keyword map above, keyed by the same prefixes
     * ("0_search_channel_", "1_search_key_", "1_hot_search_key_"). Whichever builder needs it
     * first creates it.
     */
    private HashMap<String, JSONArray> voiceArrayMap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TvLog.info(TAG, "onCreate");
        // Injection fills hotLists from the arguments. The fragment is registered from here until
        // onDestroy, so events can arrive before the view exists.
        VRouter.getInstance().inject(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(SearchConstants.hotListFragmentLayout, container,
                false);
        initViews(rootView);
        // Applies any visibility that setVisibility stored before the view existed.
        rootView.setVisibility(pendingVisibility);

        // Must run after initViews, because it uses historyAdapter and, in its callback,
        // recyclerNav, tabFactory and viewPager.
        loadHotLists();
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, rootView);
        return rootView;
    }

    /**
     * 加载最新最热数据
     */
    private void loadHotLists() {
        // The history is read and bound here, whether or not the hot-list request succeeds.
        searchHistory = SearchHistory.getHistory();
        HotListLoader.loadHotList(UrlConstants.CGIPrefix.URL_HOT_LIST_RESULT, "search",
                new HotListLoader.HotListCallback() {
                    @Override
                    public void onResult(int error, HotLists hotLists) {
                        // On error 0 the field is replaced even by a null result. The UI is filled
                        // only when the list set is non-null, and any other result leaves the nav
                        // empty and the pager without an adapter.
                        if (error == 0) {
                            HotListFragment.this.hotLists = hotLists;
                            ArrayList<NavItem> navItems = new ArrayList<>();
                            if (HotListFragment.this.hotLists != null
                                    && HotListFragment.this.hotLists.getLists() != null) {
                                for (ListItem item : HotListFragment.this.hotLists.getLists()) {
                                    NavItem navItem = new NavItem();
                                    navItem.setData(item);
                                    navItems.add(navItem);
                                }
                                // Nav and pager get one entry per ListItem in the same order, so a
                                // nav position equals a page index. The voice refreshes read the
                                // hotLists field assigned just above.
                                recyclerNav.setNavItems(navItems, tabFactory);
                                initViewPager();
                                refreshVoiceMap();
                                refreshVoiceArrays();
                            }
                        }
                    }
                });

        historyAdapter.setData(searchHistory);
        // The clear-history control is shown only when at least one entry exists.
        // setClearHistoryVisible decides which view is toggled.
        setClearHistoryVisible(historyAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
    }

    private void initViews(View rootView) {
        recyclerNav = rootView.findViewById(SearchIds.hotListNav);
        recyclerNav.setContentDescription(AppContext.getContext().getString(SearchStrings.hotListNavDescription));
        // Children mode hides the tab nav, so pages can only be changed by swiping or by voice.
        if (AppScenarioModeManager.INSTANCE.isChildrenMode()) {
            recyclerNav.setVisibility(View.GONE);
        }
        recyclerNav.addItemDecoration(new LinearSpacingItemDecoration(
                (int) DisplayUtils.dpToPx(BasicConfig.getContext(), 68.0F),
                true));
        // Preselects the first tab before any nav items exist. A later click selects the tapped
        // tab and moves the pager to the same index.
        recyclerNav.selectItem(0, new SelectMode(2), null);
        recyclerNav.setOnNavItemClickListener(new RecyclerNav.OnNavItemClickListener() {
            @Override
            public void onNavItemClick(int position, NavItem navItem, View view) {
                recyclerNav.selectItem(position, new SelectMode(2), null);
                viewPager.setCurrentItem(position);
            }
        });

        if (tabFactory == null) {
            tabFactory = new TabViewHolderFactory();
        }

        viewPager = rootView.findViewById(SearchIds.hotListPager);
        historyContainer = rootView.findViewById(SearchIds.historyContainer);
        historyRecyclerView = rootView.findViewById(SearchIds.historyList);
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getActivity()) {
            @Override
            public List<FlexLine> getFlexLinesInternal() {
                // Trims the line list computed by the library in place with subList().clear(). At
                // most 4 lines are kept in always-show-history mode; otherwise the limit is
                // AppConfig's history max lines.
                List<FlexLine> flexLines = super.getFlexLinesInternal();
                int lineCount = flexLines.size();
                // 最多显示4行，否则按配置的行数
                if (AppConfig.getInstance().isAlwaysShowHistory()) {
                    if (lineCount > 4) {
                        flexLines.subList(4, lineCount).clear();
                    }
                    return flexLines;
                }
                // Example: with a configured max of 3 and 5 computed lines, subList(3, 5) is
                // cleared and 3 lines remain. A count at or below the max leaves the list
                // unchanged.
                if (lineCount > AppConfig.getInstance().getHistoryMaxLines()) {
                    flexLines.subList(AppConfig.getInstance().getHistoryMaxLines(), lineCount).clear();
                }
                return flexLines;
            }

            @Override
            public int getMaxLine() {
                // Returning -1 means the library applies no line limit of its own, so the trimming
                // above is the only cap.
                return -1;
            }
        };
        // Flex wrap 1 lets chips wrap onto new lines, which produces the multiple flex lines
        // trimmed above.
        layoutManager.setFlexWrap(1);
        layoutManager.setFlexDirection(0);
        layoutManager.setAlignItems(4);
        layoutManager.setJustifyContent(0);
        historyRecyclerView.setLayoutManager(layoutManager);
        historyRecyclerView.setContentDescription(
                AppContext.getContext().getString(SearchStrings.historyListDescription));

        historyRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view,
                    RecyclerView parent,
                    RecyclerView.State state) {
                // Every chip gets the same top and right gap from dimension resources. No left or
                // bottom offset is set.
                outRect.top = ResourceUtils.getDimensionPixelSize(
                        DimenIds.searchHistoryChipTop);
                outRect.right = ResourceUtils.getDimensionPixelSize(
                        DimenIds.searchHistoryChipRight);
            }
        });

        historyAdapter = new StringListAdapter();
        historyAdapter.setHasStableIds(true);
        historyRecyclerView.setAdapter(historyAdapter);

        clearHistoryButton = rootView.findViewById(SearchIds.clearHistory);
        clearHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                SearchHistory.clearHistory();
                // Clearing posts no KeywordEvent, so the chips and their voice commands are
                // refreshed here the way a new keyword refreshes them.
                onSearchHistoryChangeEvent(null);
                // This runs after the event handler, which always shows the control. Reversing the
                // two calls would leave the control visible after a clear.
                setClearHistoryVisible(View.GONE);
                EventCollector.getInstance().onViewClicked(v);
            }
        });
        // With voice descriptions enabled, the content description holds a vision-intent JSON
        // instead of plain text. It is keyed by "0_" plus the localized clear-history label, with
        // that label as its only phrase.
        if (AppConfig.getInstance().isVoiceDescriptionEnabled()) {
            JSONObject jsonObject = VoiceSceneUtils
                    .buildVisionIntentJson("0_"
                            + getString(SearchStrings.clearHistory),
                            "", new String[]{getString(SearchStrings.clearHistory)});
            clearHistoryButton.setContentDescription(jsonObject.toString());
        }

        // Children mode applies negative margins to the pager and to the content container.
        if (AppScenarioModeManager.INSTANCE.isChildrenMode()) {
            DisplayUtils.setMargins(viewPager, 0, -100, 0, -100);
            DisplayUtils.setMargins(rootView.findViewById(SearchIds.hotListContent), -100,
                    -100, -100, 0);
        }

    }

    @Override
    public void onDestroy() {
        // Event delivery ends before the fragment is destroyed. Afterwards the voice scene event
        // is reported and the proxy scene registered under TAG is removed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // 停止语音场景
        stopVoiceScene();
        VoiceProxyDelegate.getInstance().removeScene(TAG);
    }

    private void initViewPager() {
        // getChildFragmentManager needs an added fragment, so a callback that runs while the
        // fragment is not added only logs.
        if (!isAdded()) {
            TvLog.error(TAG, "initViewPager but fragment not attach yet?");
            return;
        }
        pagerAdapter = new androidx.fragment.app.FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Each page is keyed by the id of the first item in its list, so every list must
                // hold at least one item. Children mode routes to a card page with a fixed scene
                // id; otherwise the route goes to SingleHotListFragment.
                String id = hotLists.getLists().get(position).getItems()
                        .get(0).getId();
                if (AppScenarioModeManager.INSTANCE.isChildrenMode()) {
                    return (Fragment) VRouter.getInstance()
                            .build("/search/SingleHotListCardPageFragment")
                            .withString("id", id)
                            .withString("sceneId", "scene_single_hot_list_card")
                            .navigation();
                } else {
                    return (Fragment) VRouter.getInstance()
                            .build("/search/SingleHotListFragment")
                            .withString("id", id)
                            .navigation();
                }
            }

            @Override
            public int getCount() {
                // The page count follows the tab count, matching the nav items built from the same
                // list.
                return hotLists.getLists().size();
            }
        };

        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pagerAdapter);
        // The fragment listens to the pager itself, so swiping moves the nav selection.
        viewPager.addOnPageChangeListener(this);
    }

    private void selectPage(int pos) {
        // Updates the nav right away and then moves the pager. When the page really changes, the
        // pager listener calls onPageSelected again with the same index.
        TvLog.debug(TAG, "onVoicePageSlected");
        onPageSelected(pos);
        viewPager.setCurrentItem(pos);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the selected tab visible after swipes and voice paging. A null nav, before
        // initViews, is ignored.
        if (recyclerNav != null) {
            recyclerNav.selectItem(position, new SelectMode(1),
                    null);
            recyclerNav.scrollToItem(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void refreshVoiceArrays() {
        // Builds the full intent list for the proxy scene and sends it under TAG. It holds one
        // intent per tab keyed "0_search_channel_" plus the tab type (type "music" gives
        // "0_search_channel_music" with phrase "music"), followed by the history and hot-search
        // intents. Nothing happens until the voice SDK is ready.
        if (!VoiceSdkContext.getInstance().isVoiceReady()) {
            return;
        }
        if (voiceArrayMap == null) {
            voiceArrayMap = new HashMap<>();
        }
        JSONArray switchChannelArray = new JSONArray();
        JSONArray channelArray = new JSONArray();
        if (hotLists != null && hotLists.getLists() != null) {
            String label = "";
            // 适配车机切换页面关键字
            if (TextUtils.equals("audiobox_xiaomi", "car_jili_v216")) {
                label = "switch_tab";
            }
            for (ListItem item : hotLists.getLists()) {
                String category = item.getType();
                JSONObject channelIntent = VoiceSceneUtils.buildVisionIntentJson(
                        "0_search_channel_" + category,
                        label, new String[]{category});
                switchChannelArray.put(channelIntent);
                channelArray.put(channelIntent);
            }
            // 适配左右滑页面关键字
            if (TextUtils.equals("audiobox_xiaomi", "car_rox")) {
                VoiceProxyDelegate.getInstance().putCommandArray(
                        "move_left_right", switchChannelArray);
            }
            // Only the tab intents are cached under this prefix. The history and hot-search
            // builders cache their own groups.
            voiceArrayMap.put("0_search_channel_", channelArray);
        }
        JSONArray clearHistoryArray;
        // clearHistoryArray is reused for the history group and then the hot-search group. A
        // JSONException stops the copying, but whatever was appended so far is still sent below.
        try {
            if (searchHistory != null) {
                clearHistoryArray = buildHistoryVoiceArray();
                for (int i = 0; i < clearHistoryArray.length(); i++) {
                    switchChannelArray.put(clearHistoryArray.getJSONObject(i));
                }
            }
            if (hotSearchItems != null) {
                clearHistoryArray = buildHotSearchVoiceArray();
                for (int i = 0; i < clearHistoryArray.length(); i++) {
                    switchChannelArray.put(clearHistoryArray.getJSONObject(i));
                }
            }
        } catch (JSONException e) {
            TvLog.error(TAG, "JSONException = " + e.getMessage());
        }
        String sceneContent = VoiceSceneUtils
                .toSceneContentJson(switchChannelArray);
        // Replaces the whole scene registered under TAG with this list.
        VoiceProxyDelegate.getInstance().updateScene(TAG, sceneContent);
    }

    private void sendVoiceArrays(HashMap<String, JSONArray> voiceArrayMap) {
        // Flattens every cached group into one list and replaces the TAG scene, so rebuilding one
        // group keeps the others. Group order follows HashMap iteration and is not fixed.
        if (!VoiceSdkContext.getInstance().isVoiceReady()) {
            return;
        }
        JSONArray voiceArray = new JSONArray();
        try {
            for (JSONArray value : voiceArrayMap.values()) {
                for (int i = 0; i < value.length(); i++) {
                    voiceArray.put(value.getJSONObject(i));
                }
            }
        } catch (JSONException e) {
            TvLog.error(TAG, "JSONException = " + e.getMessage());
        }
        String sceneContent = VoiceSceneUtils
                .toSceneContentJson(voiceArray);
        VoiceProxyDelegate.getInstance().updateScene(TAG, sceneContent);
    }

    private JSONArray buildHistoryVoiceArray() {
        // Builds one intent per history entry, keyed "1_search_key_" plus the entry, then adds the
        // clear-history intent with its synonyms. The result is cached under "1_search_key_".
        // Returns null when voice is not ready, and requires searchHistory to be non-null.
        if (!VoiceSdkContext.getInstance().isVoiceReady()) {
            return null;
        }
        if (voiceArrayMap == null) {
            voiceArrayMap = new HashMap<>();
        }
        JSONArray array = new JSONArray();
        for (String historyItem : searchHistory) {
            array.put(VoiceSceneUtils.buildVisionIntentJson(
                    "1_search_key_" + historyItem, "",
                    new String[]{historyItem}));
        }
        array.put(VoiceSceneUtils.buildVisionIntentJson(
                "0_clear_search_history", "",
                VoiceKeywordSynonyms.synonyms
                        .get("0_clear_search_history")));
        voiceArrayMap.put("1_search_key_", array);
        return array;
    }

    private void refreshVoiceMap() {
        // Map-form counterpart of refreshVoiceArrays for VoiceSdk.reportScene. It is gated on
        // voice being available and the feature being enabled, not on readiness.
        if (!VoiceSdkContext.getInstance().isVoiceAvailable()
                || !VoiceSdkContext.getInstance().isFeatureEnabled()) {
            return;
        }
        if (voiceCommandMap == null) {
            voiceCommandMap = new HashMap<>();
        }
        HashMap<String, String[]> clearHistoryMap = new HashMap<>();
        if (hotLists != null && hotLists.getLists() != null) {
            for (ListItem item : hotLists.getLists()) {
                String category = item.getType();
                clearHistoryMap.put("0_search_channel_" + category,
                        new String[]{category});
            }
            // A copy is cached because clearHistoryMap keeps growing with history and hot-search
            // entries below. Without the copy, the channel group would hold those entries too.
            voiceCommandMap.put("0_search_channel_",
                    new HashMap<>(clearHistoryMap));
        }

        if (searchHistory != null) {
            clearHistoryMap.putAll(buildHistoryVoiceMap());
        }
        if (hotSearchItems != null) {
            clearHistoryMap.putAll(buildHotSearchVoiceMap());
        }
        VoiceSdk.reportScene(TAG, "search_page", clearHistoryMap);
    }

    private void sendVoiceMap(HashMap<String, HashMap<String, String[]>> voiceCommandMap) {
        // Merges all cached groups into one map. The key prefixes of the groups never overlap, so
        // no group overwrites another.
        if (!VoiceSdkContext.getInstance().isVoiceAvailable()
                || !VoiceSdkContext.getInstance().isFeatureEnabled()) {
            return;
        }
        HashMap<String, String[]> voiceMap = new HashMap<>();
        for (HashMap<String, String[]> value : voiceCommandMap.values()) {
            voiceMap.putAll(value);
        }
        VoiceSdk.reportScene(TAG, "search_page", voiceMap);
    }

    private HashMap<String, String[]> buildHistoryVoiceMap() {
        // Same keys as buildHistoryVoiceArray, in map form, and duplicate history entries collapse
        // into one key. Returns null when voice is unavailable.
        if (!VoiceSdkContext.getInstance().isVoiceAvailable()) {
            return null;
        }
        if (voiceCommandMap == null) {
            voiceCommandMap = new HashMap<>();
        }
        HashMap<String, String[]> historyVoiceMap = new HashMap<>();
        for (String historyItem : searchHistory) {
            historyVoiceMap.put("1_search_key_" + historyItem,
                    new String[]{historyItem});
        }
        historyVoiceMap.put("0_clear_search_history", VoiceKeywordSynonyms.synonyms
                .get("0_clear_search_history"));
        voiceCommandMap.put("1_search_key_", historyVoiceMap);
        return historyVoiceMap;
    }

    private HashMap<String, String[]> buildHotSearchVoiceMap() {
        // One key per hot-search title ("1_hot_search_key_" plus the title), so duplicate titles
        // collapse into one entry.
        if (!VoiceSdkContext.getInstance().isVoiceAvailable()) {
            return null;
        }
        if (voiceCommandMap == null) {
            voiceCommandMap = new HashMap<>();
        }
        HashMap<String, String[]> hotSearchMap = new HashMap<>();
        for (SmallItem item : hotSearchItems) {
            String key = item.getTitle();
            hotSearchMap.put("1_hot_search_key_" + key, new String[]{key});
        }
        voiceCommandMap.put("1_hot_search_key_", hotSearchMap);
        return hotSearchMap;
    }

    private JSONArray buildHotSearchVoiceArray() {
        // JSON form of the same hot-search keys, cached under "1_hot_search_key_".
        if (!VoiceSdkContext.getInstance().isVoiceReady()) {
            return null;
        }
        if (voiceArrayMap == null) {
            voiceArrayMap = new HashMap<>();
        }
        JSONArray jsonArray = new JSONArray();
        for (SmallItem item : hotSearchItems) {
            String key = item.getTitle();
            jsonArray.put(VoiceSceneUtils.buildVisionIntentJson(
                    "1_hot_search_key_" + key, "", new String[]{key}));
        }
        voiceArrayMap.put("1_hot_search_key_", jsonArray);
        return jsonArray;
    }

    /**
     * EventBus
     */
    @Subscribe
    public void onSingleHotListChangeEvent(SmallItemListEvent event) {
        // Rebuilds only the hot-search groups and resends every cached group, so the tab and
        // history commands stay registered.
        hotSearchItems = event.items;
        buildHotSearchVoiceMap();
        sendVoiceMap(voiceCommandMap);
        buildHotSearchVoiceArray();
        sendVoiceArrays(voiceArrayMap);
    }

    /**
     * EventBus
     */
    @Subscribe
    public void onSearchHistoryChangeEvent(KeywordEvent event) {
        // The event object is never read, which lets the clear button call this with null. The
        // control is shown here unconditionally, so a caller that needs it hidden must hide it
        // afterwards.
        searchHistory = SearchHistory.getHistory();
        setClearHistoryVisible(View.VISIBLE);
        historyAdapter.notifyDataSetChanged();
        buildHistoryVoiceMap();
        sendVoiceMap(voiceCommandMap);

        buildHistoryVoiceArray();
        sendVoiceArrays(voiceArrayMap);
    }

    private void stopVoiceScene() {
        // The scene event is reported only when the voice feature is enabled.
        if (!VoiceSdkContext.getInstance().isFeatureEnabled()) {
            return;
        }
        VoiceSdk.reportEvent(TAG);
    }

    public void setVisibility(int visibility) {
        // Before onCreateView the value is only stored. After it, showing the view re-registers
        // the tab, history and hot-search commands, and hiding withdraws them from both voice
        // paths.
        if (rootView != null) {
            rootView.setVisibility(visibility);
            if (visibility == View.VISIBLE) {
                refreshVoiceMap();
                refreshVoiceArrays();
            } else {
                stopVoiceScene();
                VoiceProxyDelegate.getInstance().removeScene(TAG);
            }
        } else {
            pendingVisibility = visibility;
        }
    }

    /**
     * 不同版本差异性处理setVisibility
     */
    private void setClearHistoryVisible(int visibility) {
        // In always-show mode the history area stays visible and only the clear button toggles.
        // Otherwise the whole history container toggles.
        if (AppConfig.getInstance().isAlwaysShowHistory()) {
            historyContainer.setVisibility(View.VISIBLE);
            clearHistoryButton.setVisibility(visibility);
        } else {
            historyContainer.setVisibility(visibility);
        }
    }

    // 清空历史记录
    public boolean clearSearchHistory() {
        // The container stays visible in always-show mode, so the click runs there even when the
        // history is empty. callOnClick runs the same listener as a tap, including the analytics
        // hooks.
        if (historyContainer != null && historyContainer.getVisibility() == View.VISIBLE) {
            clearHistoryButton.callOnClick();
            return true;
        }
        return false;
    }

    // 语音返回时处理tab关键字
    public boolean handleVoiceKeyword(String key) {
        if (hotLists != null && hotLists.getLists() != null
                && !TextUtils.isEmpty(key)) {
            // Example with 3 tabs: LEFT on page 0 and RIGHT on page 2 fail their bounds checks.
            // Both fall through to type matching, which finds nothing unless a type occurs within
            // the key.
            int currentPos = viewPager.getCurrentItem();
            TvLog.debug(TAG, "currentPos = " + currentPos);
            if (TextUtils.equals(key, "TV_KEYEVENT_LEFT")
                    && currentPos > 0) {
                selectPage(currentPos - 1);
                return true;
            }
            if (TextUtils.equals(key,
                    "TV_KEYEVENT_RIGHT")
                    && currentPos < hotLists.getLists().size() - 1) {
                selectPage(currentPos + 1);
                return true;
            }

            // The first tab whose type appears anywhere in the key wins, so
            // "0_search_channel_music" selects the tab of type "music". An empty type would match
            // every key.
            for (int i = 0; i < hotLists.getLists().size(); i++) {
                if (key.contains(hotLists.getLists().get(i).getType())) {
                    selectPage(i);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean matchCommand(String key, String scene) {
        TvLog.debug(TAG, "voice onVoiceExecute =" + key);
        if (key.startsWith("0_search_channel_")  // 切换分页
                || TextUtils.equals(key, "TV_KEYEVENT_LEFT")  // 左滑
                || TextUtils.equals(key, "TV_KEYEVENT_RIGHT")) { // 右滑
            return handleVoiceKeyword(key);
        } else if (TextUtils.equals(key, "0_clear_search_history")) { //清空历史记录
            // Reports the command as handled even when the history area was hidden and nothing was
            // cleared.
            clearSearchHistory();
            return true;
        }
        return false;
    }

    @Override
    public void onSceneMapLoaded(HashMap<String, String[]> commandMap) {
        TvLog.debug(TAG, "voice onVoiceQuery");
        // While the fragment is hidden, the caller's map is left untouched. Otherwise the tab,
        // history and hot-search keys are added to it.
        if (!isVisible()) {
            return;
        }
        if (hotLists != null && hotLists.getLists() != null) {
            for (ListItem item : hotLists.getLists()) {
                String category = item.getType();
                commandMap.put("0_search_channel_" + category, new String[] { category });
            }
        }
        if (searchHistory != null) {
            commandMap.putAll(buildHistoryVoiceMap());
        }
        if (hotSearchItems != null) {
            commandMap.putAll(buildHotSearchVoiceMap());
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Voice commands are listened for only between onResume and onPause.
        VoiceControl.removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VoiceControl.addListener(this);
    }
}
