/*
 * Shows the full-screen episode picker for the current series: a RecyclerView filled from the
 * shared VideoDetailDataCenter. List type 0 uses a 4-column grid with a page-range header, and
 * other types use a vertical list. show() calls refreshPanel, which rebuilds the list only when
 * the series id changed and otherwise just scrolls to the playing episode. Scrolling to either
 * edge calls loadData, which pages forward or backward through the paging cursors, with
 * LanmuCoverListRequest in column mode or with CoverVideoListFetcher and EpisodeDataCallback
 * otherwise. Adapter changes from replies are posted to the main thread, while the loading flags
 * and the data center's list are updated in the callbacks.
 */
package com.tencent.qqliveaudiobox.videodetail.layer;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.utils.CommonUtils;
import com.tencent.qqlive.utils.MainThreadUtils;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.BasicConfig;
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.business_network.NetworkServiceHolder;
import com.tencent.qqliveaudiobox.datamodel.GlobalItemType;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.player.common.event.player_events.OnConfigurationChangeEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_ui_events.LayerVisibilityChangedEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_ui_events.PlayerStateCode;
import com.tencent.qqliveaudiobox.player.hierarchy.base.VoiceAwareComponent;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.Layer;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerType;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.res.UiHelper;
import com.tencent.qqliveaudiobox.uicomponent.autosize.AutoSizeHelper;
import com.tencent.qqliveaudiobox.uicomponent.event.UiEventDelta;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.BaseItem;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.ItemData;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.SimpleAdapter;
import com.tencent.qqliveaudiobox.uicomponent.onaview.listener.EdgeScrollListener;
import com.tencent.qqliveaudiobox.uicomponent.recyclerview.BottomRightSpaceDecoration;
import com.tencent.qqliveaudiobox.uicomponent.recyclerview.LinearSpacingItemDecoration;
import com.tencent.qqliveaudiobox.videodetail.VideoDetailConfig;
import com.tencent.qqliveaudiobox.videodetail.VideoDetailDimens;
import com.tencent.qqliveaudiobox.videodetail.VideoDetailIds;
import com.tencent.qqliveaudiobox.videodetail.VideoDetailStrings;
import com.tencent.qqliveaudiobox.videodetail.data.DetailDataHub;
import com.tencent.qqliveaudiobox.videodetail.data.VideoDetailDataCenter;
import com.tencent.qqliveaudiobox.videodetail.item.FullScreenCoverItem;
import com.tencent.qqliveaudiobox.videodetail.item.FullScreenVoiceVideoItem;
import com.tencent.qqliveaudiobox.videodetail.model.PageModel;
import com.tencent.qqliveaudiobox.videodetail.model.VideoModel;
import com.tencent.qqliveaudiobox.videodetail.utils.CoverVideoListFetcher;
import com.tencent.qqliveaudiobox.voice.VoiceKeywordSynonyms;
import com.tencent.qqliveaudiobox.voice.vendor.VoiceSceneUtils;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceProxyDelegate;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdk;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdkContext;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.qqlivetv.dataparse.UrlConstants;
import com.tencent.qqlivetv.dataparse.bean.Paging;
import com.tencent.qqlivetv.dataparse.bean.VideoData;
import com.tencent.qqlivetv.dataparse.bean.datailpage.LanmuCoverListBean;
import com.tencent.qqlivetv.dataparse.bean.datailpage.PageData;
import com.tencent.qqlivetv.dataparse.request.LanmuCoverListRequest;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives onDataLoaded and onDataReset from DetailDataHub between attachLayer and release.
 */
public class FullscreenEpisodePanel extends VoiceAwareComponent implements DetailDataHub.DetailDataListener {
    protected RecyclerView episodeList;
    /**
     * pageContext is taken from the last loaded video and fetches the next page. refreshContext is
     * taken from the first loaded video and fetches the previous page. resetPaging replaces the
     * object whenever the list is rebuilt.
     */
    protected Paging paging;
    /**
     * Adapter position of the highlighted episode, or -1 when no row matches; refreshPanel reuses
     * it to skip a rescan.
     */
    int selectedPosition = -1;

    private RecyclerView.ItemDecoration itemDecoration;
    private LinearSpacingItemDecoration dividerDecoration;
    /**
     * Kept so setupRecyclerView can detach the previous listener before adding a new one;
     * otherwise each rebuild would stack another listener, and one edge event would start several
     * loads.
     */
    private RecyclerView.OnScrollListener scrollListener;

    /**
     * Separate guards for each direction against overlapping fetches. The edge listener sets them,
     * and network callbacks clear them, hence volatile.
     */
    private volatile boolean loadingPrev;
    private volatile boolean loadingNext;

    private boolean released;
    /**
     * Reset to null when the series has no videos, so the next show() attempts a full rebuild
     * again.
     */
    private String lastSeriesId; // 上一次拉取选集列表的专辑id

    // 单击列表时隐藏面板
    private GestureDetector gestureDetector = new GestureDetector(
            playerContext.getContext(),
            new GestureDetector.OnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return false;
                }

                @Override
                public void onShowPress(MotionEvent e) {

                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning false leaves the tap unconsumed; the panel is hidden either way.
                    hidePanel();
                    return false;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    return false;
                }

                @Override
                public void onLongPress(MotionEvent e) {

                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    return false;
                }
            });
    /**
     * Source of the video list, ids and list type. release() sets it to null, and several methods
     * check for that, so late callbacks do nothing.
     */
    VideoDetailDataCenter dataCenter;

    public FullscreenEpisodePanel(PlayerContext playerContext, int layerId,
                                  Layer layer, VideoDetailDataCenter dataCenter) {
        super(playerContext, layerId, layer);
        this.dataCenter = dataCenter;
        // When layout scales by width, the container padding comes from the design width minus the
        // episode margin minus twice the side padding, clamped at zero and converted from dp. For
        // example, 960 - 300 - 2*40 gives 580; a negative result becomes 0.
        if (AppConfig.getInstance().isBaseOnWidth()) {
            LinearLayout container = view.findViewById(VideoDetailIds.containerId);
            int rightMarginS = AutoSizeHelper.designWidth
                    - UiHelper.getDimensionValue(
                    BasicConfig.getContext(), VideoDetailDimens.episodeMarginRes)
                    - UiHelper.getDimensionValue(BasicConfig.getContext(), VideoDetailDimens.sidePaddingRes) * 2;
            rightMarginS = rightMarginS < 0 ? 0 : rightMarginS;
            DisplayUtils.setPaddings(
                    container,
                    (int) DisplayUtils.dpToPx(AppContext.getContext(), rightMarginS),
                    0,
                    (int) DisplayUtils.dpToPx(AppContext.getContext(), 48),
                    (int) DisplayUtils.dpToPx(AppContext.getContext(), 32));
        }
        LinearLayout container = view.findViewById(VideoDetailIds.containerId);
        // initViews needs dataCenter already assigned, because it reads the list type to decide
        // the list margins.
        initViews();
        // Subscribes the @Subscribe handlers below on both the player event bus and the global
        // EventBus.
        getEventBus().register(this);
        EventBus.getDefault().register(this);
    }

    /**
     * Turns videos into adapter rows, one VideoModel per video. For list type 0 with a non-empty
     * batch, a PageModel header naming the batch's first and last episode comes first. Returns an
     * empty list when the data center is released or the input is null.
     */
    final List<ItemData> buildAdapterItems(List<VideoData> videoList, int listType) {
        List<ItemData> list = new ArrayList<>();
        if (dataCenter == null || videoList == null) {
            return list;
        }
        // 分页标题优先取standardTitle，其次取title中“_”后的数字，否则取序号
        if (videoList.size() > 0 && listType == 0) {
            // Example: titles "Show_12" and "Show_41" with no standardTitle give start "12" and
            // end "41". A title without exactly one underscore falls back to videoIndex + 1, so
            // index 0 gives "1".
            String[] firstPageTitle = videoList.get(0).title.split("_");
            String[] lastPageTitle = videoList.get(videoList.size() - 1).title.split("_");
            String startTitle = (!TextUtils.isEmpty(videoList.get(0).standardTitle))
                    ? videoList.get(0).standardTitle
                    : (firstPageTitle != null && firstPageTitle.length == 2 && isNumeric(firstPageTitle[1]))
                    ? firstPageTitle[1]
                    : String.valueOf(videoList.get(0).videoIndex + 1);
            // A batch of one video gets an empty end title.
            String endTitle = videoList.size() == 1
                    ? ""
                    : !TextUtils.isEmpty(videoList.get(videoList.size() - 1).standardTitle)
                    ? videoList.get(videoList.size() - 1).standardTitle
                    : (lastPageTitle != null && lastPageTitle.length == 2 && isNumeric(lastPageTitle[1]))
                    ? lastPageTitle[1]
                    : String.valueOf(videoList.get(videoList.size() - 1).videoIndex + 1);
            list.add(new PageModel(new PageData(startTitle, endTitle)));
        }
        for (VideoData videoData : videoList) {
            list.add(new VideoModel(videoData, listType));
        }
        return list;
    }

    /**
     * Builds rows for the data center's whole current list, or returns null when it is empty or
     * gone. It also resets paging from the list's two ends, so forward and backward loads resume
     * from the outermost loaded videos.
     */
    private List<ItemData> createItemList() {
        VideoDetailDataCenter finalDataCenter = dataCenter;
        if (finalDataCenter == null || CommonUtils.isEmptyCollection(finalDataCenter.getVideoList())) {
            return null;
        }
        resetPaging(
                finalDataCenter.getVideoList().get(finalDataCenter.getVideoList().size() - 1).pageContext,
                finalDataCenter.getVideoList().get(0).pageContext);

        // Rows are built from a copy, because paging callbacks add to the data center's list in
        // place.
        List<VideoData> videoList = new ArrayList<>(finalDataCenter.getVideoList());

        List<ItemData> list = new ArrayList<>();
        list.addAll(buildAdapterItems(videoList, finalDataCenter.getListType()));

        return list;
    }

    /**
     * The panel is hidden by posting a visibility event for the selection overlay, not by changing
     * views here.
     */
    private void hidePanel() {
        playerContext.getEventBus().post(new LayerVisibilityChangedEvent(LayerType.OVERLAY_VIDEO_SELECTION, false));
    }

    /**
     * Scans every adapter row and marks as selected the episode matching the playing vid (video
     * rows) or cid (cover rows), clearing all others. Returns the matched adapter position or -1.
     * selectedItemIndex counts only episode rows and is 1-based: with a header at position 0 and
     * the third episode playing, the position is 3 and item_idx is 3; with no header, the position
     * is 2 and item_idx is still 3.
     */
    private int updateSelectedPosition() {
        VideoDetailDataCenter finalDataCenter = dataCenter;
        if (finalDataCenter == null) {
            return -1;
        }
        SimpleAdapter adapter = (SimpleAdapter) episodeList.getAdapter();
        if (adapter == null) {
            return -1;
        }
        int previousSelection = -1;
        // Reset first, so that a vid no longer in the list leaves -1 rather than a stale position.
        selectedPosition = -1;
        int selectedItemIndex = 0;
        int originIndex = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            BaseItem item = adapter.getDelegate(i);
            if (item.getViewType() == GlobalItemType.TYPE_FULLSCREEN_HORI_VIDEO_EPISODE) {
                FullScreenVoiceVideoItem oldItem = (FullScreenVoiceVideoItem) item;
                originIndex++;
                if (oldItem.isSelected()) {
                    previousSelection = i;
                }
                if (oldItem.model.data.vid.equals(finalDataCenter.getVid())) {
                    item.setSelected(true);
                    selectedPosition = i;
                    selectedItemIndex = originIndex;
                } else {
                    item.setSelected((false));
                }
            }
            if (item.getViewType() == GlobalItemType.TYPE_FULLSCREEN_HORI_COVER_EPISODE) {
                FullScreenCoverItem oldItem = (FullScreenCoverItem) item;
                originIndex++;
                if (oldItem.isSelected()) {
                    previousSelection = i;
                }
                if (oldItem.model.data.cid.equals(finalDataCenter.getCid())) {
                    item.setSelected(true);
                    selectedPosition = i;
                    selectedItemIndex = originIndex;
                } else {
                    item.setSelected((false));
                }
            }
        }
        // Redraws only when the highlighted row moved, so repeated calls with the same selection
        // cause no rebind.
        if (previousSelection != selectedPosition) {
            adapter.notifyDataSetChanged();
        }
        // The reporting params are rewritten on every call so the list element carries the current
        // ids and the selected episode's ordinal.
        VideoReport.setElementParam(episodeList, "vid", finalDataCenter.getVid());
        VideoReport.setElementParam(episodeList, "cid", finalDataCenter.getCid());
        VideoReport.setElementParam(episodeList, "lid", finalDataCenter.getLid());
        VideoReport.setElementParam(episodeList, "item_idx", selectedItemIndex);
        return selectedPosition;
    }

    private void refreshPanel(VideoDetailDataCenter finalDataCenter) {
        if (isReleased() || playerContext == null) {
            return;
        }
        // A null data center hides the panel instead of leaving a stale list visible.
        if (finalDataCenter == null) {
            hidePanel();
            return;
        }
        // Same series as last shown: the existing list is kept and the view only scrolls to the
        // playing episode. A rescan happens only when no position is cached.
        if (!CommonUtils.isEmptyText(lastSeriesId) && finalDataCenter.getCurrentVideo().getCid().equals(lastSeriesId)) {
            int selectedVideoIndex = selectedPosition;
            if (selectedVideoIndex == -1) {
                selectedVideoIndex = updateSelectedPosition();
            }
            if (selectedVideoIndex != -1) {
                episodeList.scrollToPosition(selectedVideoIndex);
            }
            return;
        }
        // Recorded before the emptiness check, which undoes it so that an empty series does not
        // count as loaded.
        lastSeriesId = finalDataCenter.getCurrentVideo().getCid();
        if (CommonUtils.isEmptyCollection(finalDataCenter.getVideoList())) {
            lastSeriesId = null;
            hidePanel();
            return;
        }
        resetPaging(finalDataCenter.getVideoList().get(finalDataCenter.getVideoList().size() - 1).pageContext,
                finalDataCenter.getVideoList().get(0).pageContext);
        if (paging == null) {
            TvLog.info("FSVideoEpisodePanel", "not found paging, hide panel, dataCenter : " + finalDataCenter);
            hidePanel();
            return;
        }
        setupRecyclerView();
    }

    /**
     * Chooses the layout manager, re-attaches the edge listener, installs a fresh adapter and
     * scrolls to the playing episode. List type 0, or no data center, uses a 4-column grid in
     * which header rows span all 4 columns; other types use a vertical list.
     */
    private void setupRecyclerView() {
        if (dataCenter == null || dataCenter.getListType() == 0) {
            GridLayoutManager manager = new GridLayoutManager(playerContext.getContext(), 4);
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return episodeList.getAdapter().getItemViewType(position) == GlobalItemType.TYPE_VIDEO_PAGE_TITLE ? 4 : 1;
                }
            });
            episodeList.setLayoutManager(manager);
        } else {
            episodeList.setLayoutManager(new LinearLayoutManager(playerContext.getContext(), RecyclerView.VERTICAL, false));
        }
        if (scrollListener != null) {
            episodeList.removeOnScrollListener(scrollListener);
        }
        // The cast works for both branches because GridLayoutManager extends LinearLayoutManager.
        // onReachStart loads backward (1) and onReachEnd loads forward (0), each only when its
        // flag is clear. The flag is set before loadData, so a second edge event during the
        // request is ignored.
        episodeList.addOnScrollListener(scrollListener = new EdgeScrollListener((LinearLayoutManager) episodeList.getLayoutManager()) {
            @Override
            public void onReachStart() {
                if (dataCenter == null || loadingPrev) {
                    return;
                }
                loadingPrev = true;
                loadData(1);
            }

            @Override
            public void onReachEnd() {
                if (dataCenter == null || loadingNext) {
                    return;
                }
                loadingNext = true;
                loadData(0);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Each scroll-state change posts a player state code on the player event bus.
                getEventBus().post(new PlayerStateCode(3));
            }
        });
        List<ItemData> items = createItemList();
        // With no items, the previous adapter stays in place.
        if (items != null) {
            SimpleAdapter adapter = new SimpleAdapter(playerContext.getContext(), items);
            episodeList.setAdapter(adapter);
        }
        int selectedVideoIndex = updateSelectedPosition();
        if (selectedVideoIndex != -1) {
            episodeList.getLayoutManager().scrollToPosition(selectedVideoIndex);
        }
    }

    /**
     * Starts a fresh Paging that holds the forward and backward cursors.
     */
    private void resetPaging(String pageContext, String refreshContext) {
        paging = new Paging();
        paging.pageContext = pageContext;
        paging.refreshContext = refreshContext;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        episodeList = view.findViewById(VideoDetailIds.episodeListId);
        VideoReport.setElementId(episodeList, "episode_slct");
        VideoReport.setElementParam(episodeList, "mod_id", "sp_playbox");
        VideoReport.setElementParam(episodeList, "sub_mod_id", "episode_float");
        // Touches go to the gesture detector for tap detection, but the listener returns false so
        // the RecyclerView still scrolls.
        episodeList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return false;
            }
        });
        episodeList.setContentDescription(AppContext.getContext().getString(VideoDetailStrings.contentDescRes));
        episodeList.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        // Clicking the panel's root view hides it; the EventCollector calls before and after feed
        // click reporting.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                hidePanel();
                EventCollector.getInstance().onViewClicked(v);
            }
        });
        // Grid cell spacing uses the configured span count and a 16 dp gap.
        int spanCount = AppContext.getContext().getResources().getInteger(VideoDetailConfig.episodeSpanCount);
        itemDecoration = new BottomRightSpaceDecoration(spanCount, (int) DisplayUtils.dpToPx(AppContext.getContext(), 16));
        episodeList.addItemDecoration(itemDecoration);
        // Only grid lists (type 0) get the 36 dp and 8 dp margins.
        if (dataCenter != null && dataCenter.getListType() == 0) {
            DisplayUtils.setMargins(
                    episodeList,
                    0, (int) DisplayUtils.dpToPx(AppContext.getContext(), 36),
                    0, (int) DisplayUtils.dpToPx(AppContext.getContext(), 8));
        }
        dividerDecoration = new LinearSpacingItemDecoration(UiHelper.getThemeDimension(BasicConfig.getContext(), (int) DisplayUtils.dpToPx(AppContext.getContext(), 24)));
    }

    /**
     * Filters a freshly fetched page in place against the videos already in the data center, and
     * only when the new-home config is on. A video is dropped if its non-empty vid is already
     * known. Kept vids join the set, so repeats inside the page are dropped too. Example: known
     * {a, b} and page [b, c, c, d] give [c, d].
     */
    final void removeDuplicateItems(List<VideoData> itemList) {
        if (!AppConfig.getInstance().isNewHomeOn()) {
            return;
        }
        VideoDetailDataCenter finalDataCenter = dataCenter;
        if (finalDataCenter == null || itemList == null || CommonUtils.isEmptyCollection(finalDataCenter.getVideoList())) {
            return;
        }
        HashSet<String> videoVids = new HashSet<>();
        for (VideoData videoData : finalDataCenter.getVideoList()) {
            videoVids.add(videoData.vid);
        }
        Iterator<VideoData> iter = itemList.iterator();
        while (iter.hasNext()) {
            VideoData videoData = iter.next();
            if (!TextUtils.isEmpty(videoData.vid) && videoVids.contains(videoData.vid)) {
                iter.remove();
            } else {
                videoVids.add(videoData.vid);
            }
        }
    }

    // 向前、向后加载数据
    // direction: 0 向后，1向前
    private void loadData(int direction) {
        VideoDetailDataCenter finalDataCenter = dataCenter;
        // A released panel clears the flag, so a later edge event can try again.
        if (finalDataCenter == null) {
            setLoading(direction, false);
            return;
        }
        if (finalDataCenter.isLanmuMode()) { // 栏目模式
            VideoDetailDataCenter currentDataCenter = dataCenter;
            int listType = currentDataCenter == null ? -1 : currentDataCenter.getListType();
            if (direction == 0) {
                // Column mode passes the paging field itself, so the cursor those methods advance
                // is the panel's own.
                loadNextPage(paging, dataCenter, episodeList, listType);
            } else {
                loadPrevPage(paging, dataCenter, episodeList, listType);
            }
            return;
        }
        // isPageEnd reads the end flags that EpisodeDataCallback records after an empty page.
        if (isPageEnd(direction)) { // 加载完成
            setLoading(direction, false);
            return;
        }
        // Forward uses the cursor of the last loaded video, backward the cursor of the first.
        String orderContext = direction == 0 ? paging.pageContext : paging.refreshContext;
        CoverVideoListFetcher.fetchCoverVideoList(
                finalDataCenter.getCid(),
                "",
                direction,
                orderContext,
                finalDataCenter.getCoverTitle(),
                "",
                new EpisodeDataCallback(this, direction)
        );
    }

    /**
     * Direction 0 sets the forward flag; every other value sets the backward flag.
     */
    final void setLoading(int direction, boolean isLoading) {
        if (direction == 0) {
            loadingNext = isLoading;
        } else {
            loadingPrev = isLoading;
        }
    }

    /**
     * Unlike loadData, direction here is 1 to add at the end and any other value to add at the
     * front. Nothing is added when the data center is gone or its list is empty.
     */
    final void appendItemsToData(int direction, List<VideoData> videoList) {
        VideoDetailDataCenter finalDataCenter = dataCenter;
        if (finalDataCenter == null || CommonUtils.isEmptyCollection(finalDataCenter.getVideoList())) {
            return;
        }
        if (direction == 1) {
            dataCenter.getVideoList().addAll(videoList);
        } else {
            dataCenter.getVideoList().addAll(0, videoList);
        }
    }

    @Override
    protected void onAfterShow() {
        // 进入VOICE场景
        if (VoiceSdkContext.getInstance().isVoiceReady()
                && TextUtils.equals("audiobox_xiaomi", "car_rox")) {
            JSONArray commands = new JSONArray();
            JSONObject command = VoiceSceneUtils.buildVisionIntentJson("0_close_episode",
                    "", VoiceKeywordSynonyms.synonyms.get("0_close_episode"));
            commands.put(command);

            String sceneName = getSpeechText();
            String sceneContent = VoiceSceneUtils.toSceneContentJson(commands);
            VoiceProxyDelegate.getInstance().enterScene(sceneName, sceneContent);
        }
    }

    @Override
    protected void onBeforeShow() {
        // 上报VOICE场景信息
        HashMap<String, String[]> scene = new HashMap<>();
        scene.put("0_close_episode", VoiceKeywordSynonyms.synonyms.get("0_close_episode"));
        VoiceSdk.reportScene(getSpeechText(), "playerpage", scene);
    }

    @Override
    public void onDataLoaded(String cid, int fetchType, List<VideoData> videoList, Paging paging) {
        // Ignores the callback arguments and rebuilds the rows from the data center, which also
        // resets paging. The adapter swap and selection update then run on the main thread.
        List<ItemData> items = createItemList();
        if (items == null) {
            return;
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SimpleAdapter adapter = new SimpleAdapter(playerContext.getContext(), items);
                episodeList.setAdapter(adapter);
                updateSelectedPosition();
            }
        });
    }

    @Override
    public void onDataReset() {
        // Re-marks the playing episode on the main thread after a 300 ms delay.
        MainThreadUtils.postOnMainDelayed(new Runnable() {
            @Override
            public void run() {
                updateSelectedPosition();
            }
        }, 300);
    }

    /*
     * 判断是否是纯数字
     *
     * @param title 标题内容
     */
    public boolean isNumeric(String title) {
        // Matches when the whole title is ASCII digits, so "12" passes and "12a" does not.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(title);
        if (isNum.matches()) {
            return true;
        }
        return false;
    }

    public boolean isPageEnd(int direction) {
        // Direction 0 checks isLastPage, and any other direction checks isFirstPage; paging must
        // already be set.
        return direction == 0 ? paging.isLastPage : paging.isFirstPage;
    }

    @Override
    public void setConfig(HashMap<String, String[]> configMap) {
        // voice config
        configMap.put("0_close_episode", VoiceKeywordSynonyms.synonyms.get("0_close_episode"));
    }

    /**
     * Requests the next 30 column videos in ascending order from pageContext. An empty cursor, or
     * one ending in "-1", counts as no next page and only clears the flag. On success, the page is
     * de-duplicated and the cursor moves to the last returned video. Rows are then appended on the
     * main thread and the videos are added to the end of the data center's list.
     */
    public void loadNextPage(Paging paging, VideoDetailDataCenter finalDataCenter, RecyclerView lvVideos, int type) {
        if (TextUtils.isEmpty(paging.pageContext) || paging.pageContext.endsWith("-1")) {
            loadingNext = false;
            return;
        }
        TvLog.info("FSVideoEpisodePanel", "pageContext is valid, pageContext=" + paging.pageContext);
        LanmuCoverListRequest request = new LanmuCoverListRequest(UrlConstants.CGIPrefix.URL_LANMU_COVER_LIST,
                finalDataCenter.getLid(),
                "asc",
                true,
                finalDataCenter.getCoverTitle(),
                30,
                paging.pageContext,
                "",
                "0"
        );
        NetworkServiceHolder.getNetworkService().getOnSubThread(request, new ITVResponse<LanmuCoverListBean>() {
            @Override
            public void onSuccess(LanmuCoverListBean data, boolean fromCache) {
                TvLog.info("AppResponseHandler", "requestLanmuNextVideoData succeed, data");
                if (data == null || CommonUtils.isEmptyCollection(data.getVideos())) {
                    TvLog.info("AppResponseHandler", "requestLanmuNextVideoData succeed, but data is null");
                    loadingNext = false;
                    return;
                }
                TvLog.info("AppResponseHandler", "requestLanmuNextVideoData succeed, data.getItems().size() = " + data.getVideos().size());
                removeDuplicateItems(data.getVideos());
                if (!CommonUtils.isEmptyCollection(data.getVideos())) {
                    // Re-checked because de-duplication may have emptied the page; the cursor then
                    // stays where it was.
                    paging.pageContext = data.getVideos().get(data.getVideos().size() - 1).pageContext;
                }
                SimpleAdapter adapter = ((SimpleAdapter) lvVideos.getAdapter());
                if (adapter != null) {
                    MainThreadUtils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            adapter.appendItems(buildAdapterItems(data.getVideos(), type));
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
                appendItemsToData(1, data.getVideos());
                loadingNext = false;
            }

            @Override
            public void onFailure(TVRespErrorData data) {
                loadingNext = false;
                TvLog.info("AppResponseHandler", "requestLanmuNextVideoData failed");
            }
        });
    }

    /**
     * Mirror of loadNextPage for earlier videos. It reads refreshContext and stops on an empty
     * cursor or one starting with "-1". On success it moves the cursor to the first returned video
     * and inserts the rows at the top.
     */
    public void loadPrevPage(Paging paging, VideoDetailDataCenter finalDataCenter, RecyclerView lvVideos, int type) {
        if (TextUtils.isEmpty(paging.refreshContext) || paging.refreshContext.startsWith("-1")) {
            loadingPrev = false;
            return;
        }
        TvLog.info("FSVideoEpisodePanel", "refreshContext is valid, refreshContext=" + paging.refreshContext);
        LanmuCoverListRequest request = new LanmuCoverListRequest(UrlConstants.CGIPrefix.URL_LANMU_COVER_LIST,
                finalDataCenter.getLid(),
                "asc",
                true,
                finalDataCenter.getCoverTitle(),
                30,
                paging.refreshContext,
                "",
                "1"
        );
        NetworkServiceHolder.getNetworkService().getOnSubThread(request, new ITVResponse<LanmuCoverListBean>() {
            @Override
            public void onSuccess(LanmuCoverListBean data, boolean fromCache) {
                if (data == null || CommonUtils.isEmptyCollection(data.getVideos())) {
                    TvLog.info("AppResponseHandler", "requestLanmuPreVideoData succeed, but data is null");
                    loadingPrev = false;
                    return;
                }
                TvLog.info("AppResponseHandler", "requestLanmuPreVideoData succeed, data.getItems().size() = " + data.getVideos().size());
                removeDuplicateItems(data.getVideos());
                if (!CommonUtils.isEmptyCollection(data.getVideos())) {
                    paging.refreshContext = data.getVideos().get(0).pageContext;
                }
                SimpleAdapter adapter = ((SimpleAdapter) lvVideos.getAdapter());
                if (adapter != null) {
                    MainThreadUtils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            adapter.addItems(0, buildAdapterItems(data.getVideos(), type));
                            // Scrolls to index size - 1 of the new batch (29 for 30 videos),
                            // keeping the view near the end of the prepended block rather than at
                            // the new top. The selection is rescanned because every older row
                            // shifted down by the inserted count.
                            lvVideos.scrollToPosition(data.getVideos().size() - 1);
                            adapter.notifyDataSetChanged();
                            updateSelectedPosition();
                        }
                    });
                }
                appendItemsToData(2, data.getVideos());
                loadingPrev = false;
            }

            @Override
            public void onFailure(TVRespErrorData data) {
                loadingPrev = false;
                TvLog.info("AppResponseHandler", "requestLanmuPreVideoData failed");
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Each show refreshes from the current data center, which either rebuilds the list or only
        // re-scrolls it.
        refreshPanel(dataCenter);
    }

    @Subscribe
    public void onSizeChangeEvent(UiEventDelta uiEvent) {

    }

    @Subscribe
    public void onConfigurationChangeEvent(OnConfigurationChangeEvent event) {
        // When runtime configuration changes are enabled, the container padding is reset using the
        // episode margin dimension.
        if (!AppConfig.getInstance().isConfigChangeEnabled()) {
            return;
        }
        int leftMargin = AppContext.getContext().getResources().getDimensionPixelSize(VideoDetailDimens.episodeMarginRes);
        DisplayUtils.setPaddings(view.findViewById(VideoDetailIds.containerId), leftMargin, -100, -100, -100);
    }

    @Override
    public void attachLayer(Layer layer) {
        super.attachLayer(layer);
        // Registration with DetailDataHub starts here and ends in release().
        DetailDataHub.getInstance().register(this);
    }

    @Override
    public void release() {
        super.release();
        DetailDataHub.getInstance().unregister(this);
        // View teardown is posted to the main thread. dataCenter is nulled right after, so pending
        // callbacks and later edge loads see a released panel.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                episodeList.removeAllViews();
                episodeList.setAdapter(null);
                episodeList.removeItemDecoration(itemDecoration);
            }
        });
        dataCenter = null;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean isReleased() {
        return released;
    }

    @Override
    protected String getSpeechText() {
        // This text also serves as the voice scene name in onBeforeShow and onAfterShow.
        return "FSVideoEpisodePanel";
    }

}
