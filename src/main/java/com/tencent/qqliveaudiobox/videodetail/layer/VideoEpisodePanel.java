/*
 * Shows a horizontal list of episodes or covers for the current detail page inside the player's
 * main controller. It keeps the item matching the data center's current vid or cid marked as
 * selected. When the list is scrolled to either edge, it loads more items from the network. Data
 * arrives through DetailDataHub callbacks and show(); both go through refreshPanel, which rebuilds
 * the list in setupList only when the current video's source tag changes and otherwise just
 * resyncs the selection. Paging holds two cursors: pageContext for the next page, taken from the
 * last video, and refreshContext for the previous page, taken from the first. Each loaded page
 * goes both into the adapter and into the data center's video list.
 */
package com.tencent.qqliveaudiobox.videodetail.layer;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.utils.CommonUtils;
import com.tencent.qqlive.utils.MainThreadUtils;
import com.tencent.qqliveaudiobox.basicapi.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.business_network.NetworkServiceHolder;
import com.tencent.qqliveaudiobox.datamodel.GlobalItemType;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.player.common.event.player_ui_events.LayerVisibilityChangedEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_ui_events.PlayerStateCode;
import com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.PlayerControllerAnimationListener;
import com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.panels.BaseMainControllerPanel;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.Layer;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerType;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.BaseItem;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.ItemData;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.SimpleAdapter;
import com.tencent.qqliveaudiobox.uicomponent.onaview.listener.EdgeScrollListener;
import com.tencent.qqliveaudiobox.uicomponent.recyclerview.BottomRightSpaceDecoration;
import com.tencent.qqliveaudiobox.videodetail.R;
import com.tencent.qqliveaudiobox.videodetail.data.DetailDataHub;
import com.tencent.qqliveaudiobox.videodetail.data.DetailDataHub.DetailDataListener;
import com.tencent.qqliveaudiobox.videodetail.data.VideoDetailDataCenter;
import com.tencent.qqliveaudiobox.videodetail.item.FullScreenCoverItem;
import com.tencent.qqliveaudiobox.videodetail.item.FullScreenVideoItem;
import com.tencent.qqliveaudiobox.videodetail.item.FullScreenVoiceVideoItem;
import com.tencent.qqliveaudiobox.videodetail.model.CoverModel;
import com.tencent.qqliveaudiobox.videodetail.model.VideoListModel;
import com.tencent.qqliveaudiobox.videodetail.model.VideoModel;
import com.tencent.qqliveaudiobox.videodetail.utils.CoverVideoListFetcher;
import com.tencent.qqliveaudiobox.videodetail.utils.CoverVideoListFetcher.CoverVideoListCallback;
import com.tencent.qqliveaudiobox.voice.VoiceKeywordSynonyms;
import com.tencent.qqliveaudiobox.voice.vendor.VoiceSceneUtils;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceProxyDelegate;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdk;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdkContext;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.qqlivetv.dataparse.UrlConstants;
import com.tencent.qqlivetv.dataparse.bean.Paging;
import com.tencent.qqlivetv.dataparse.bean.VideoData;
import com.tencent.qqlivetv.dataparse.bean.datailpage.CoverDetailBean;
import com.tencent.qqlivetv.dataparse.bean.datailpage.CoverVideoListBean;
import com.tencent.qqlivetv.dataparse.bean.datailpage.LanmuCoverListBean;
import com.tencent.qqlivetv.dataparse.request.LanmuCoverListRequest;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;

public class VideoEpisodePanel extends BaseMainControllerPanel implements DetailDataListener {

    private static final String TAG = "FSVideoEpisodePanel";
    /**
     * Every callback does nothing and returns false. The touch listener in initViews feeds events
     * here but also returns false, so touches still reach the RecyclerView's own scrolling.
     */
    private GestureDetector gestureDetector = new GestureDetector(playerContext.getContext(),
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
                    return false;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                        float distanceY) {
                    return false;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                        float velocityY) {
                    return false;
                }
            });

    /**
     * Row holding the "more" label; it becomes visible, and clickable for the selection overlay,
     * once the list has at least one item.
     */
    protected RelativeLayout moreContainer;
    protected TextView moreView;
    protected RecyclerView episodeList;
    /**
     * Stays null until a non-empty video list has been seen. Once set, refreshPanel and setupList
     * replace it with a new object, and the load callbacks advance its cursors in place.
     */
    protected Paging paging;
    /**
     * Read by isReleased, which makes refreshPanel return at once.
     */
    private boolean released;
    private RecyclerView.ItemDecoration itemDecoration;
    /**
     * Source tag of the current video when the list was last built. refreshPanel compares against
     * it to choose between a full rebuild and a selection resync.
     */
    private String lastSourceId;

    private VideoDetailDataCenter dataCenter;

    /**
     * Kept so setupList can remove the previous listener before adding a new one; otherwise each
     * rebuild would stack another edge listener on the list.
     */
    private RecyclerView.OnScrollListener scrollListener;
    private PlayerControllerAnimationListener playerController;
    /**
     * Set before an edge-triggered load and cleared on every outcome (no cursor, failure, empty or
     * successful response), so each direction has at most one request from the scroll listener in
     * flight.
     */
    private boolean loadingPre = false;
    private boolean loadingNext = false;

    /**
     * The data center is stored before initViews runs because initViews reads its list type to
     * pick the list margins. The event-bus registration here is undone in release.
     */
    public VideoEpisodePanel(PlayerContext playerContext, int rootContainerId, Layer layer,
            VideoDetailDataCenter dataCenter) {
        super(playerContext, rootContainerId, layer);

        playerController = new PlayerControllerAnimationListener(playerContext);

        getEventBus().register(this);
        this.dataCenter = dataCenter;
        initViews();
    }

    /**
     * Never returns null: with no data center or a null list it returns an empty list. List type 0
     * maps each video to a VideoModel and any other value to a VideoListModel; for example, three
     * videos with type 1 yield three VideoListModel items.
     */
    private List<ItemData> buildItems(List<VideoData> videos,int listType) {
        List<ItemData> items = new ArrayList<>();

        if (dataCenter == null) return items;

        if (videos == null) return items;

        for (VideoData videoData : videos) {
            if(listType==0){
                items.add(new VideoModel(videoData, listType));

            }else{
                items.add(new VideoListModel(videoData, listType));

            }
        }
        return items;
    }

    /**
     * Returns null, not an empty list, when there is no data center or its video list is empty,
     * and setupList then keeps whatever adapter it had. As a side effect it resets paging from the
     * last and first videos' page contexts, then builds items from a copy of the data center's
     * list.
     */
    private List<ItemData> buildInitialItems() {
        if (dataCenter == null || CommonUtils.isEmptyCollection(dataCenter.getVideoList()))
            return null;

        setPaging(dataCenter.getVideoList().get(dataCenter.getVideoList().size() - 1).pageContext,
                dataCenter.getVideoList().get(0).pageContext);
        List<VideoData> videos = new ArrayList<>(dataCenter.getVideoList());

        List<ItemData> newItems = new ArrayList<>();
        newItems.addAll(buildItems(videos,dataCenter.getListType()));

        return newItems;
    }

    /**
     * Walks every adapter item and sets its selection flag: episode-type items match when their
     * model's vid equals the data center's vid, and cover-type items when the cid matches.
     * selectIndex ends as the last item that was selected before the pass, targetSelectIndex as
     * the last item that matches now, and the list is redrawn only when they differ. For example,
     * if item 2 was selected and item 5 now matches, both flags change, the adapter is notified
     * and 5 is returned. With no match it returns -1.
     */
    private int syncSelectedIndex() {
        if (dataCenter == null) {
            return -1;
        }
        SimpleAdapter adapter = (SimpleAdapter) episodeList.getAdapter();
        if (adapter == null) {
            return -1;
        }
        int selectIndex = -1;
        int targetSelectIndex = -1;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            BaseItem<?> item = adapter.getDelegate(i);
            if (item.getViewType() == GlobalItemType.TYPE_FULLSCREEN_HORI_VIDEO_EPISODE) {
                // Both item classes share the episode view type, so the concrete class decides
                // which model, VideoModel or VideoListModel, holds the vid.
                if(item instanceof FullScreenVoiceVideoItem){
                    FullScreenVoiceVideoItem vvideoItem = (FullScreenVoiceVideoItem) item;

                    if (vvideoItem.isSelected()) {
                        selectIndex = i;
                    }
                    VideoModel model = vvideoItem.model;
                    // The model's vid is the receiver of equals, so it must be non-null; the data
                    // center's vid may be null and then simply never matches.
                    if (!model.data.vid.equals(dataCenter.getVid())) {
                        vvideoItem.setSelected(false);
                    } else {
                        vvideoItem.setSelected(true);
                        targetSelectIndex = i;
                    }
                }else if(item instanceof FullScreenVideoItem){
                    FullScreenVideoItem videoItem = (FullScreenVideoItem) item;
                    if (videoItem.isSelected()) {
                        selectIndex = i;
                    }
                    VideoListModel model = videoItem.model;
                    if (!model.data.vid.equals(dataCenter.getVid())) {
                        videoItem.setSelected(false);
                    } else {
                        videoItem.setSelected(true);
                        targetSelectIndex = i;
                    }

                }

            }
            if(item.getViewType()==GlobalItemType.TYPE_FULLSCREEN_HORI_COVER_EPISODE){
                // Items reporting the cover view type are cast to FullScreenCoverItem without a
                // check, so that view type must only be produced by that class.
                FullScreenCoverItem coverItem=(FullScreenCoverItem) item;
                if(coverItem.isSelected()){
                    selectIndex=i;
                }
                CoverModel model= coverItem.model;
                if (model.data.cid.equals(dataCenter.getCid())) {
                    coverItem.setSelected(true);
                    targetSelectIndex = i;
                } else {
                    coverItem.setSelected(false);
                }
            }
        }

        // Selection moved: redraw the list
        if (selectIndex != targetSelectIndex) {
            adapter.notifyDataSetChanged();
        }
        return targetSelectIndex;
    }

    private void refreshPanel(VideoDetailDataCenter dataCenter) {
        if (isReleased()) {
            return;
        }

        if (playerContext == null || dataCenter == null) {
            return;
        }

        // Same source as the last build: the items are already in place, so only the selection is
        // resynced and the list scrolled to it. For example, moving from episode 3 to episode 4 of
        // the same source scrolls to index 4 without rebuilding.
        if (!CommonUtils.isEmptyText(lastSourceId)
                && dataCenter.getCurrentVideo().getSourceTag().equals(lastSourceId)) {
            int scrollToIndex = syncSelectedIndex();
            if (scrollToIndex != -1) {
                episodeList.scrollToPosition(scrollToIndex);
            }
            return;
        }
        // The id is recorded before the paging check. If paging is still null, the id is cleared
        // again below so that later calls with the same source still build the list.
        lastSourceId = dataCenter.getCurrentVideo().getSourceTag();

        // Paging is refreshed from the current list so the edge loads start from the list's actual
        // first and last page contexts.
        if (!CommonUtils.isEmptyCollection(dataCenter.getVideoList())) {
            setPaging(dataCenter.getVideoList().get(dataCenter.getVideoList().size() - 1).pageContext,
                    dataCenter.getVideoList().get(0).pageContext);
        }

        // Paging stays null only if no non-empty video list has ever been seen. In that case the
        // list is not set up yet.
        if (paging == null) {
            TvLog.info(TAG, "not found paging, hide panel, dataCenter : " + dataCenter);
            lastSourceId = null;
            return;
        }

        // Reached only when the source changed and paging exists, so a rebuild happens at most
        // once per source tag.
        setupList();
    }

    /**
     * Rebuilds the list from scratch: a fresh horizontal layout manager, one edge scroll listener,
     * a new adapter built from the data center's list, the selection scrolled into view, and the
     * "more" label text.
     */
    private void setupList() {
        episodeList.setLayoutManager(
                new LinearLayoutManager(playerContext.getContext(), LinearLayoutManager.HORIZONTAL,
                        false));
        if (scrollListener != null) {
            episodeList.removeOnScrollListener(scrollListener);
        }
        // Edge callbacks start a load only when no load in that direction is running, which keeps
        // repeated edge events during one fling from sending duplicate requests.
        scrollListener = new EdgeScrollListener(
                (LinearLayoutManager) episodeList.getLayoutManager()) {
            @Override
            public void onReachStart() {
                if (dataCenter != null && !loadingPre) {
                    loadingPre = true;
                    loadPrePage();
                }
            }

            @Override
            public void onReachEnd() {
                if (dataCenter != null && !loadingNext) {
                    loadingNext = true;
                    loadNextPage();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Posted on every scroll state change, including idle, and sent through the same
                // bus that onMainControllerVisibilityEvent listens on.
                getEventBus().post(new PlayerStateCode(3));
            }
        };
        episodeList.addOnScrollListener(scrollListener);

        // Null means the data center list was empty, so the adapter is left as it was and the more
        // row keeps its visibility.
        List<ItemData> items = buildInitialItems();
        if (items != null) {
            if(items.size()>0){
                moreContainer.setVisibility(View.VISIBLE);
            }

            SimpleAdapter adapter = new SimpleAdapter(playerContext.getContext(), items);
            episodeList.setAdapter(adapter);
        }

        // scroll to selected
        int scrollToIndex = syncSelectedIndex();
        if (scrollToIndex != -1) {
            episodeList.getLayoutManager().scrollToPosition(scrollToIndex);
        }

        // The default label is replaced by the cover's episode-updated text only when the cover's
        // type is "2" and that text is non-empty. The type string must be non-null whenever
        // episode info exists, because equals is called on it.
        CoverDetailBean coverDetailBean = dataCenter.getCoverDetail();
        String updateText="查看更多";
                if(coverDetailBean!=null && coverDetailBean.getEpisodesInfo()!=null
                        && coverDetailBean.getType().equals("2")&&!TextUtils.isEmpty(coverDetailBean.getEpisodesInfo().getEpisodeUpdated())){
                    updateText=coverDetailBean.getEpisodesInfo().getEpisodeUpdated();
                }
        moreView.setText(updateText);
        moreView.setVisibility(View.VISIBLE);
    }

    /**
     * Creates a new Paging object each time instead of updating the old one. A lanmu load already
     * in flight keeps advancing the instance it was given, while the cover-list callbacks read the
     * field when they complete.
     */
    private void setPaging(String pageContext, String refreshContext) {
        paging = new Paging();
        paging.pageContext = pageContext;
        paging.refreshContext = refreshContext;
    }

    /**
     * Looks up the views, wires the more-row click and touch forwarding, and adds the spacing
     * decoration. Only list type 0 gets a 36dp top and 8dp bottom margin.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        moreView = view.findViewById(R.id.video_list_more);
        episodeList = view.findViewById(R.id.video_list);
        moreContainer=view.findViewById(R.id.video_list_more_container);
        moreContainer.setOnClickListener(moreClickListener);
        episodeList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return false;
            }
        });
        // The decoration instance is kept in a field so release can remove exactly this one.
        itemDecoration = new BottomRightSpaceDecoration(4,
                (int) DisplayUtils.dpToPx(AppContext.getContext(), 32.0F));
        episodeList.addItemDecoration(itemDecoration);
        if (dataCenter != null
                && dataCenter.getListType()== 0) {
            DisplayUtils.setMargins(episodeList, 0,
                    (int) DisplayUtils.dpToPx(AppContext.getContext(), 36.0F), 0,
                    (int) DisplayUtils.dpToPx(AppContext.getContext(), 8.0F));
        }
    }

    /**
     * Lanmu mode goes through loadLanmuNextVideos with the shared paging; otherwise the cover
     * video list is fetched from pageContext.
     */
    private void loadNextPage() {
        if (dataCenter == null) {
            this.loadingNext = false;
            return;
        }
        if (dataCenter.isLanmuMode()) {

            int type = dataCenter == null ? -1 : dataCenter.getListType();
            loadLanmuNextVideos(paging, dataCenter, episodeList, type);
        } else {
            // An empty cursor, or one ending in "-1", sends no request. The flag is still cleared
            // so a later edge reach can check again.
            if (TextUtils.isEmpty(paging.pageContext) || paging.pageContext.endsWith("-1")) {
                this.loadingNext = false;
            } else {
                // The third argument is 0 here and 1 in loadPrePage; the cursor passed is
                // pageContext here and refreshContext there.
                CoverVideoListFetcher.fetchCoverVideoList(dataCenter.getCid(), "", 0, paging.pageContext,
                        dataCenter.getCoverTitle(), "", new CoverVideoListCallback() {
                            @Override
                            public void onFailure(TVRespErrorData data) {
                                loadingNext = false;
                                TvLog.info(TAG, "requestNextVideoData failed");
                            }

                            @Override
                            public void onSuccess(CoverVideoListBean data) {
                                TvLog.info(TAG, "requestNextVideoData succeed"+", data");
                                if (data != null
                                        && !CommonUtils.isEmptyCollection(data.getItems())) {
                                    TvLog.info(TAG, "requestNextVideoData succeed" + ", data.getItems().size() = " + data.getItems().size());
                                    if (!CommonUtils.isEmptyCollection(data.getItems())) {
                                        // The next-page cursor advances to the last returned
                                        // video's page context, so the following request continues
                                        // after this page.
                                        paging.pageContext = data.getItems().get(data.getItems().size() - 1).pageContext;
                                    }
                                    SimpleAdapter adapter = (SimpleAdapter) episodeList.getAdapter();
                                    // The adapter is extended only when its first item has the
                                    // episode or page-title view type, so a list of covers is not
                                    // extended here. appendVideos below still records the videos
                                    // in the data center either way.
                                    if (adapter != null && (adapter.getItemViewType(0) == GlobalItemType.TYPE_FULLSCREEN_HORI_VIDEO_EPISODE || adapter.getItemViewType(0)==GlobalItemType.TYPE_VIDEO_PAGE_TITLE)) {
                                        // The adapter change is posted to the main thread.
                                        // appendVideos and the flag reset run at once in the
                                        // callback, so the flag can clear before the posted append
                                        // has run.
                                        MainThreadUtils.runOnMain(new Runnable() {
                                            @Override
                                            public void run() {
                                                int type = dataCenter == null ? -1 : dataCenter.getListType();
                                                adapter.appendItems(buildItems(data.getItems(),type));
                                                adapter.notifyDataSetChanged();
                                            }
                                        });

                                    }
                                    appendVideos(1, data.getItems());
                                    loadingNext = false;
                                } else {
                                    TvLog.info(TAG, "requestNextVideoData succeed" + ", but data is null");
                                    loadingNext = false;
                                }
                            }
                        });
            }
        }
    }

    /**
     * Mirror of loadNextPage for the start of the list, driven by refreshContext. The lanmu branch
     * goes through loadLanmuPreVideos.
     */
    private void loadPrePage() {
        if (dataCenter == null) {
            this.loadingPre = false;
            return;
        }
        if (dataCenter.isLanmuMode()) {

            int type = dataCenter == null ? -1 : dataCenter.getListType();
            loadLanmuPreVideos(paging, dataCenter, episodeList, type);
        } else {
            // Unlike the next-page check, a leading "-1" marks the cursor as unusable here.
            if (TextUtils.isEmpty(this.paging.refreshContext) || this.paging.refreshContext.startsWith("-1")) {
                this.loadingPre = false;
            } else {

                CoverVideoListFetcher.fetchCoverVideoList(dataCenter.getCid(), "",1, paging.refreshContext,
                        dataCenter.getCoverTitle(), "", new CoverVideoListCallback() {
                            @Override
                            public void onFailure(TVRespErrorData data) {
                                loadingPre = false;
                                TvLog.info(TAG, "requestPreVideoData failed");
                            }

                            @Override
                            public void onSuccess(CoverVideoListBean data) {
                                if (data != null
                                    && !CommonUtils.isEmptyCollection(data.getItems())) {
                                    TvLog.info(TAG, "requestPreVideoData succeed" + ", data.getItems().size() = " + data.getItems().size());
                                    if (!CommonUtils.isEmptyCollection(data.getItems())) {
                                        // The previous-page cursor moves to the first returned
                                        // video's page context, so the next backward request
                                        // continues before this page.
                                        paging.refreshContext = data.getItems().get(0).pageContext;
                                    }
                                    SimpleAdapter adapter = (SimpleAdapter) episodeList.getAdapter();
                                    if (adapter != null && (adapter.getItemViewType(0) == GlobalItemType.TYPE_FULLSCREEN_HORI_VIDEO_EPISODE||adapter.getItemViewType(0)==GlobalItemType.TYPE_VIDEO_PAGE_TITLE)) {
                                        MainThreadUtils.runOnMain(new Runnable() {
                                            @Override
                                            public void run() {
                                                int type = dataCenter == null ? -1 : dataCenter.getListType();
                                                // Prepending shifts every existing item. Scrolling
                                                // to size - 1 lands on the last new item, just
                                                // before the old first item; for example, with 10
                                                // new items the view goes to index 9 and the old
                                                // first item is now at 10.
                                                adapter.addItems(0,buildItems(data.getItems(),type));
                                                episodeList.scrollToPosition(data.getItems().size() - 1);
                                                adapter.notifyDataSetChanged();
                                            }
                                        });

                                    }
                                    appendVideos(2, data.getItems());
                                    loadingPre = false;
                                } else {
                                    TvLog.info(TAG, "requestPreVideoData succeed" + ", but data is null");
                                    loadingPre = false;
                                }
                            }
                        });
            }
        }
    }

    /**
     * Direction 1 appends to the end of the data center's list, and any other value inserts at the
     * front. Nothing is recorded when the data center is gone or its list is empty; for example,
     * after release the loaded videos are dropped here.
     */
    private void appendVideos(int direction, List<VideoData> videoDatas) {
        if (dataCenter != null && !CommonUtils.isEmptyCollection(dataCenter.getVideoList())) {
            if (direction == 1) {
                dataCenter.getVideoList().addAll(videoDatas);
            } else {
                dataCenter.getVideoList().addAll(0, videoDatas);
            }
        }
    }

    /**
     * Returning false lets the base panel hide this panel along with the controller instead of
     * keeping it shown.
     */
    @Override
    protected boolean shouldKeepVisible() {
        return false;
    }

    /**
     * Registers a voice scene named by getSpeechText with the single "0_close_episode" keyword and
     * its synonyms, but only when the voice SDK is ready and the second condition also holds.
     */
    @Override
    protected void onAfterShow() {

        if(VoiceSdkContext.getInstance().isVoiceReady()&& TextUtils.equals("audiobox_vendor_a", "car_vendor_b")){
            JSONArray keywordsA = new JSONArray();
            keywordsA.put(VoiceSceneUtils.buildVisionIntentJson("0_close_episode","",VoiceKeywordSynonyms.synonyms.get("0_close_episode")));

            VoiceProxyDelegate.getInstance().registerScene(getSpeechText(),  VoiceSceneUtils.toSceneContentJson(keywordsA));
        }
    }


    /**
     * Scene name shared by the report in onBeforeShow and the registration in onAfterShow, so both
     * refer to the same scene.
     */
    @Override
    protected String getSpeechText() {
        return "FSVideoEpisodeBottomPanel";
    }

    /**
     * Reports the scene under "playerpage" with the same close-episode keyword that setConfig
     * adds.
     */
    @Override
    protected void onBeforeShow() {
        HashMap<String, String[]> config=new HashMap<>();
        config.put("0_close_episode",VoiceKeywordSynonyms.synonyms.get("0_close_episode"));

        VoiceSdk.reportScene(getSpeechText(),"playerpage",config);
    }

    /**
     * Writes into the caller's map, so the map must be non-null and mutable. An existing
     * "0_close_episode" entry is overwritten.
     */
    @Override
    public void setConfig(HashMap<String, String[]> config) {
        config.put("0_close_episode",VoiceKeywordSynonyms.synonyms.get("0_close_episode"));
    }


    /**
     * The arguments are not used; the panel re-reads everything from its own data center, so
     * refreshPanel's source-tag check decides whether to rebuild.
     */
    @Override
    public void onDataLoaded(String dataSource, int dataAction, List<VideoData> videoList,
            Paging paging) {
        TvLog.info("FSVideoEpisodeBottomPanel", "syncVideoData");
        refreshPanel(this.dataCenter);
    }

    /**
     * Waits 300 ms and then only resyncs the selection flags. It neither scrolls nor rebuilds, and
     * after release it does nothing because the data center is null.
     */
    @Override
    public void onDataReset() {
        MainThreadUtils.postOnMainDelayed(new Runnable() {
            @Override
            public void run() {
                syncSelectedIndex();
            }
        }, 300L);
    }

    /**
     * Opens the video selection overlay. The two bus posts sit between the collector's before and
     * after click calls, in that order.
     */
    private View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventCollector.getInstance().onViewClickedBefore(v);
            getEventBus().post(new PlayerStateCode(3));
            getEventBus().post(new LayerVisibilityChangedEvent(LayerType.OVERLAY_VIDEO_SELECTION, true));
            EventCollector.getInstance().onViewClicked(v);
        }
    };



    /**
     * Requests 30 lanmu videos in ascending order after pageContext, with "0" as the last argument
     * ("1" for the previous page). Unlike the cover path it extends any adapter without checking
     * view types. The paging, list and type are the values passed in, so a paging replaced during
     * the request is not the one updated.
     */
    public void loadLanmuNextVideos(final Paging paging, final VideoDetailDataCenter dataCenter,
            final RecyclerView recyclerView,final int listType) {
        if (TextUtils.isEmpty(paging.pageContext) || paging.pageContext.endsWith("-1")) {
            this.loadingNext = false;
        } else {
            TvLog.info("FSVideoEpisodePanel","pageContext is valid, pageContext=" + paging.pageContext);
            LanmuCoverListRequest request = new LanmuCoverListRequest(UrlConstants.CGIPrefix.URL_LANMU_COVER_LIST, dataCenter.getLid(), "asc", true, dataCenter.getCoverTitle(), 30, paging.pageContext, "", "0");
            NetworkServiceHolder.getNetworkService().get(request, new ITVResponse<LanmuCoverListBean>() {
                @Override
                public void onSuccess(final LanmuCoverListBean data, boolean fromCache) {
                    TvLog.info("AppResponseHandler", "requestLanmuNextVideoData succeed, data");
                    if (data != null && !CommonUtils.isEmptyCollection(data.getVideos())) {
                        TvLog.info("AppResponseHandler","requestLanmuNextVideoData succeed, data.getItems().size() = " + data.getVideos().size());
                        if (!CommonUtils.isEmptyCollection(data.getVideos())) {
                            // Advances the cursor to the last returned video's page context, as in
                            // the cover path.
                            paging.pageContext = data.getVideos().get(data.getVideos().size() - 1).pageContext;
                        }

                        final SimpleAdapter adapter = (SimpleAdapter) recyclerView.getAdapter();
                        if (adapter != null) {
                            MainThreadUtils.runOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.appendItems(buildItems(data.getVideos(), listType));
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                        appendVideos(1, data.getVideos());
                        loadingNext = false;
                    } else {
                        TvLog.info("AppResponseHandler","requestLanmuNextVideoData succeed, but data is null");
                        loadingNext = false;
                    }
                }

                @Override
                public void onFailure(TVRespErrorData data) {
                    loadingNext = false;
                    TvLog.info("AppResponseHandler", "requestLanmuNextVideoData failed");
                }
            });
        }
    }

    /**
     * Backward counterpart of loadLanmuNextVideos: it uses refreshContext, a leading "-1" check
     * and "1" as the last request argument, and it prepends to the adapter and the data center
     * list.
     */
    public void loadLanmuPreVideos(final Paging paging, final VideoDetailDataCenter dataCenter,
            final RecyclerView recyclerView,final int listType) {
        if (TextUtils.isEmpty(paging.refreshContext) || paging.refreshContext.startsWith("-1")) {
            this.loadingPre = false;
        } else {
            TvLog.info("FSVideoEpisodePanel", "refreshContext is valid, refreshContext=" + paging.refreshContext);
            LanmuCoverListRequest request = new LanmuCoverListRequest(UrlConstants.CGIPrefix.URL_LANMU_COVER_LIST, dataCenter.getLid(), "asc", true, dataCenter.getCoverTitle(), 30, paging.refreshContext, "", "1");
            NetworkServiceHolder.getNetworkService().get(request, new ITVResponse<LanmuCoverListBean>() {
                @Override
                public void onSuccess(final LanmuCoverListBean data, boolean fromCache) {
                    if (data != null && !CommonUtils.isEmptyCollection(data.getVideos())) {
                        TvLog.info("AppResponseHandler","requestLanmuPreVideoData succeed, data.getItems().size() = " + data.getVideos().size());
                        if (!CommonUtils.isEmptyCollection(data.getVideos())) {
                            paging.refreshContext = data.getVideos().get(0).pageContext;
                        }
                        final SimpleAdapter adapter = (SimpleAdapter) recyclerView.getAdapter();
                        if (adapter != null) {
                            MainThreadUtils.runOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.addItems(0, buildItems(data.getVideos(), listType));
                                    // Keeps the view next to the items that were on screen before
                                    // the prepend, the same as the cover path in loadPrePage.
                                    recyclerView.scrollToPosition(data.getVideos().size() - 1);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                        appendVideos(2, data.getVideos());
                        loadingPre = false;
                    } else {
                        TvLog.info("AppResponseHandler","requestLanmuPreVideoData succeed, but data is null");
                        loadingPre = false;
                    }
                }

                @Override
                public void onFailure(TVRespErrorData data) {
                    loadingPre = false;
                    TvLog.info("AppResponseHandler", "requestLanmuPreVideoData failed");
                }
            });
        }
    }

    
    /**
     * Each show re-runs refreshPanel, so opening the panel after a source change rebuilds the list
     * and otherwise just moves the selection.
     */
    @Override
    public void show() {
        super.show();
        refreshPanel(this.dataCenter);
    }
    
    /**
     * Visibility events from the shared bus, including those this panel posts on scroll and click,
     * set the controller's animation mode and then animate in for show or show-request states and
     * out for hide.
     */
    @Subscribe
    public void onMainControllerVisibilityEvent(PlayerStateCode event) {
        refreshVisibility();
        playerController.setMode(event.getState());
        if (event.isShow() || event.isShowRequest()) {
            animateIn();
        }

        if (event.isHide()) {
            animateOut();
        }
    }

    /**
     * Hub registration starts here, so onDataLoaded and onDataReset arrive only after the panel is
     * attached to a layer; release undoes it.
     */
    @Override
    public void attachLayer(Layer layer) {
        super.attachLayer(layer);
        DetailDataHub.getInstance().register(this);

    }

    /**
     * Unregisters from both sources first, then posts view teardown to the main thread and clears
     * the data center at once. Callbacks still pending afterwards see a null data center, so
     * buildItems yields nothing, appendVideos does nothing and syncSelectedIndex returns -1.
     */
    @Override
    public void release() {
        super.release();
        getEventBus().unregister(this);
        DetailDataHub.getInstance().unregister(this);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                episodeList.removeAllViews();
                episodeList.setAdapter(null);
                episodeList.removeItemDecoration(itemDecoration);
            }
        });
        dataCenter = null;
    }

    /**
     * Checked at the start of refreshPanel to stop rebuilding a released panel.
     */
    @Override
    public boolean isReleased() {
        return released;
    }


}
