/*
 * Drives the video detail player: turns a lid, cid and vid from a bundle into a playable current
 * video and relays media commands to the play schedule. bindBundle builds detailData;
 * attachPlayerView then builds the play schedule around that object and registers this presenter
 * for player events, the car media session, scene-mode changes and MediaManager control. Loading
 * runs as a callback chain: cover detail, then optional lanmu detail, then a lanmu cover list or a
 * cover video list. The response and task classes of those lists call parseDetailData through
 * ThreadManager's handler and start play on the main thread. The onEvent* and PlayerControl
 * commands pass foreground and safe-driver gates before reaching the play manager, and release
 * undoes the registrations.
 */
package com.tencent.qqliveaudiobox.videodetail.presenter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tencent.ktsdk.ktplayerkit.api.player.IKTVideoViewBase;
import com.tencent.ktsdk.ktplayerkit.api.player.IKTVideoViewMirror;
import com.tencent.qqlive.modules.baseinjector.BaseInjector;
import com.tencent.qqlive.utils.MainThreadUtils;
import com.tencent.qqlive.utils.NetworkState;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.PlayStateBroadcaster;
import com.tencent.qqliveaudiobox.business_network.NetworkServiceHolder;
import com.tencent.qqliveaudiobox.carfeature.helper.CarScreenApi;
import com.tencent.qqliveaudiobox.carfeature.listener.CarSessionListener;
import com.tencent.qqliveaudiobox.carfeature.monitor.CarMonitor;
import com.tencent.qqliveaudiobox.carfeature.monitor.CarMonitorApi;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.player.common.event.player_events.RequestWatchTogetherEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.UpdatePlayerStateEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.UpdateTitleEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_ui_events.PlayerStateCode;
import com.tencent.qqliveaudiobox.player.common.ui.player_root_view.PlayerRootView;
import com.tencent.qqliveaudiobox.player.error.PlayerError;
import com.tencent.qqliveaudiobox.player.longvideo_player.event.BooleanHolder;
import com.tencent.qqliveaudiobox.player.longvideo_player.event.LongHolder;
import com.tencent.qqliveaudiobox.player.longvideo_player.player_ui_events.CastVideoEvent;
import com.tencent.qqliveaudiobox.player.longvideo_player.player_ui_events.CastViewAttachedEvent;
import com.tencent.qqliveaudiobox.player.longvideo_player.player_ui_events.StopCastVideoEvent;
import com.tencent.qqliveaudiobox.player.longvideo_player.player_ui_events.PlayerUiFlagEvent;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.meta.PlayerState;
import com.tencent.qqliveaudiobox.player.meta.VideoInfo2;
import com.tencent.qqliveaudiobox.player.report.ReportTimer;
import com.tencent.qqliveaudiobox.player.trace.PlayerTracer;
import com.tencent.qqliveaudiobox.player.utils.AudioFocusHelper;
import com.tencent.qqliveaudiobox.uicomponent.activity.ActivityListManager;
import com.tencent.qqliveaudiobox.uicomponent.mvp.BasePresenter;
import com.tencent.qqliveaudiobox.uicomponent.utils.SceneModeListener;
import com.tencent.qqliveaudiobox.uicomponent.utils.SceneModeReceiver;
import com.tencent.qqliveaudiobox.videodetail.VideoDetailIds;
import com.tencent.qqliveaudiobox.videodetail.VideoDetailStrings;
import com.tencent.qqliveaudiobox.videodetail.data.DetailDataHub;
import com.tencent.qqliveaudiobox.videodetail.data.VideoDetailBundleBean;
import com.tencent.qqliveaudiobox.videodetail.data.VideoDetailDataCenter;
import com.tencent.qqliveaudiobox.videodetail.model.EmptyModel;
import com.tencent.qqliveaudiobox.videodetail.player.HostPlayerManager;
import com.tencent.qqliveaudiobox.videodetail.player.VideoDetailPlaySchedule;
import com.tencent.qqliveaudiobox.videodetail.provider.PlayProvider;
import com.tencent.qqliveaudiobox.videodetail.utils.CoverVideoListFetcher;
import com.tencent.qqliveaudiobox.videodetail.utils.MediaSessionManager;
import com.tencent.qqliveaudiobox.videodetail.utils.VideoInfoHelper;
import com.tencent.qqliveaudiobox.videodetail.view.VideoDetailView;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdk;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.qqlivetv.dataparse.UrlConstants;
import com.tencent.qqlivetv.dataparse.bean.VideoData;
import com.tencent.qqlivetv.dataparse.bean.datailpage.CoverDetailBean;
import com.tencent.qqlivetv.dataparse.bean.datailpage.LanmuDetailBean;
import com.tencent.qqlivetv.dataparse.bean.home.MatchStatus;
import com.tencent.qqlivetv.dataparse.request.CoverDetailRequest;
import com.tencent.qqlivetv.dataparse.request.LanmuCoverListRequest;
import com.tencent.qqlivetv.dataparse.request.LanmuDetailRequest;
import com.tencent.qqlivetv.dataparse.request.LiveStatusRequest;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.smartscreen.video.api.KTVideoInfo;
import com.tencent.smartscreen.video.api.PlayerControl;
import com.tencent.smartscreen.video.api.TokenListener;
import com.tencent.smartscreen.video.api.VideoServiceLocator;
import com.tencent.smartscreen.video.media.MediaManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;

public class VideoDetailPresenter extends BasePresenter<EmptyModel, VideoDetailView> implements CarSessionListener, SceneModeListener, PlayerControl {
    private static final String TAG = "VideoDetailPresenter";
    /**
     * Play schedule created by attachPlayerView; left package-private so the list response and
     * task classes can reach it. setLoading, SessionIdChangeEvent and onRefreshVideoEvent use it
     * without a null check, so they need attachPlayerView to have run.
     */
    VideoDetailPlaySchedule player;
    /**
     * Original on-screen video view: attachVideoView and attachMirrorView save the player
     * context's view here before swapping in a cast or mirror view, and onStopCastVideoEvent puts
     * it back.
     */
    private IKTVideoViewBase videoView;
    /**
     * Detail state for the current cover, lanmu and video. bindBundle replaces it with a new
     * object, the request chain and parseDetailData fill it, and the play schedule receives the
     * same object.
     */
    VideoDetailDataCenter detailData;
    /**
     * Created only in teenager mode. While it exists it gets every player state and metadata
     * update, and playStateCallback gets none.
     */
    private MediaSessionManager sessionHelper;
    /**
     * MediaManager callback set by attachPlayerView and cleared by release; it hears play, pause,
     * stop and error words only when sessionHelper is null.
     */
    private TokenListener playStateCallback;

    @Override
    protected EmptyModel createModel() {
        return new EmptyModel();
    }

    public String getCoverId() {
        return detailData.getCid();
    }

    /**
     * Edits the container's existing layout params in place; the cast requires the player
     * container to sit in a RelativeLayout.
     */
    private void setMatchParentHeight(View playerRoot) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playerRoot.getLayoutParams();
        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
    }

    private boolean isDongfengCar() {
        return TextUtils.equals("audiobox_xiaomi", "car_dongfeng_s73")
                || TextUtils.equals("audiobox_xiaomi", "car_dongfeng_s59");
    }

    /**
     * Counts as not foreground only when player info exists and says auto-play is off. With no
     * context or info it returns false, so this check blocks nothing.
     */
    private boolean isNotForeground(){
        PlayerContext playerContext = getPlayContext();
        if (playerContext != null && playerContext.getPlayerInfo() != null &&
                !playerContext.getPlayerInfo().isAutoPlayable()){
            TvLog.info(TAG, "is not foreground");
            return true;
        }
        return false;
    }

    /**
     * True only for the exact PAUSING_BY_SAFE_DRIVER state; other pause states do not count.
     */
    private boolean isSafeDriverMode() {
        PlayerContext context = getPlayContext();
        if (context != null && context.getPlayerInfo() != null) {
            if (context.getPlayerInfo().getState() == PlayerState.PAUSING_BY_SAFE_DRIVER) {
                TvLog.info(TAG, "isSafeDriverMode now");
                return true;
            }
        }
        return false;
    }

    /**
     * All three must hold: voice control enabled, the safe-driver feature enabled and audio focus
     * held.
     */
    private boolean isAutoPlayAllowed(){
        return AppConfig.getInstance().isVoiceControlEnabled() &&
                CarScreenApi.isSafeDriverEnabled() && AudioFocusHelper.hasFocus();
    }

    /**
     * Entry of the load chain. With a cid it fetches cover detail first, and with only a lid it
     * goes straight to lanmu detail. With neither it marks the current video unplayable and
     * reports an error without data, which only posts when the state is already
     * ERROR_PLAYER_INNER.
     */
    private void requestCoverDetailAndPlay(String lid, String cid, String title) {
        if (!TextUtils.isEmpty(cid)) {
            String url = UrlConstants.CGIPrefix.URL_COVER_DETAIL;
            CoverDetailRequest coverRequest = new CoverDetailRequest(url, cid);
            NetworkServiceHolder.getService().get(coverRequest, new ITVResponse<CoverDetailBean>() {
                @Override
                public void onSuccess(CoverDetailBean bean, boolean fromCache) {
                    // Nothing in this chain has set loading yet, so a null bean simply stops here
                    // with no further request.
                    if (bean == null) {
                        return;
                    }
                    TvLog.info("AppResponseHandler", "requestCoverDetail lid:" + bean.getColumnId() + " ;title:" + bean.getTitle());
                    detailData.setRestricted(bean.isHasSubscribed());
                    detailData.setListType(bean.getVideoListType());
                    // Each optional cover field overwrites the current video only when the
                    // response carries a non-empty value, so earlier values survive gaps. The high
                    // picture is set along with the normal one and is not checked itself.
                    if (bean.getPic() != null && !TextUtils.isEmpty(bean.getPic().getPicNotEmpty())) {
                        detailData.getCurrentVideo().setPicUrl(bean.getPic().getPicNotEmpty());
                        detailData.getCurrentVideo().setHighPicUrl(bean.getPic().getHighHPic());
                    }
                    if (bean.getOttImgtag() != null && bean.getOttImgtag().getTag() != null && !TextUtils.isEmpty(bean.getOttImgtag().getTag().getUrl())) {
                        detailData.getCurrentVideo().setTag(bean.getOttImgtag().getTag().getUrl());
                    }
                    if (bean.getEpisodesInfo() != null && !TextUtils.isEmpty(bean.getEpisodesInfo().getEpisodeUpdated())) {
                        detailData.getCurrentVideo().setEpisodeUpdated(bean.getEpisodesInfo().getEpisodeUpdated());
                    }
                    if (!TextUtils.isEmpty(bean.getPublishDate())) {
                        detailData.getCurrentVideo().setPublishDate(bean.getPublishDate());
                    }
                    if (bean.getOpinionScore() > 0) {
                        detailData.getCurrentVideo().setOpinionScore(bean.getOpinionScore());
                    }
                    // A real column id sends the chain through lanmu detail with that id, while
                    // "0" or "" means no column. A null id passes both checks and reaches
                    // requestLanmuDetail, whose empty-lid branch calls requestVideoDetail
                    // directly. The caller's title wins over the cover's own title when given.
                    if (!TextUtils.equals(bean.getColumnId(), "0") && !TextUtils.equals(bean.getColumnId(), "")) {
                        if (TextUtils.isEmpty(title)) {
                            requestLanmuDetail(bean.getColumnId(), cid, bean.getTitle(), bean.getType());
                        } else {
                            requestLanmuDetail(bean.getColumnId(), cid, title, bean.getType());
                        }
                    } else {
                        // Cover detail is stored only on this branch; the lanmu branch stores
                        // lanmu detail instead.
                        detailData.setCoverDetail(bean);
                        if (TextUtils.isEmpty(title)) {
                            requestVideoDetail("", cid, bean.getTitle(), bean.getType());
                        } else {
                            requestVideoDetail("", cid, title, bean.getType());
                        }

                    }
                }

                @Override
                public void onFailure(TVRespErrorData data) {
                    // A failed cover detail still tries the cover video list, with no lid and an
                    // empty cover type.
                    requestVideoDetail("", cid, title, "");
                    TvLog.info(TAG, "requestCoverDetail failure, errcode = " + data.errCode + ",errorMsg=" + data.errMsg);
                }
            });
            return;
        }
        if (!TextUtils.isEmpty(lid)) {
            requestLanmuDetail(lid, cid, title, "");
            return;
        }
        detailData.getCurrentVideo().setPlayable(false);
        handleRequestError(null);
    }

    /**
     * Chooses the list source. Example: lid "L", cid "C" and type "" fetch the lanmu cover list;
     * lid "", lid equal to cid, or type "9" fetch the cover video list. The non-column path of
     * requestCoverDetailAndPlay passes lid "", so it always takes the cover video list.
     */
    private void requestVideoDetail(String lid, final String cid, final String title, final String coverType) {
        TvLog.info(TAG, "requestVideoDetailDataTV lid=" + lid + " ;cid=" + cid + ",coverType=" + coverType);
        if (!TextUtils.isEmpty(lid) && !TextUtils.equals(lid, cid) && !TextUtils.equals(coverType, "9")) {
            LanmuCoverListRequest request = new LanmuCoverListRequest(UrlConstants.CGIPrefix.URL_LANMU_COVER_LIST,
                    lid, "asc", true, title, 30, "", cid, "0");
            // Loading is set just before either request; the response and task classes clear it on
            // every path that ends the chain.
            setLoading(true);
            NetworkServiceHolder.getService().get(request, new LanmuCoverListResponse(this, lid, cid, title, coverType));
        } else {
            KTVideoInfo currentVideoInfo = VideoServiceLocator.getHistoryService().getVideoInfo(cid);
            String indexText = detailData.getCurrentVideo().getIndex();
            // A vid is sent only when there is no episode index text: the current video's own vid,
            // else the history vid. Example: history "a", no current vid: "a" is sent. Current vid
            // "b", with or without history: "b" is sent. Index text set: "" is sent, so the index
            // picks the episode.
            String vidToPost = TextUtils.isEmpty(indexText) && !TextUtils.isEmpty(detailData.getCurrentVideo().getVid()) ? detailData.getCurrentVideo().getVid()
                    : currentVideoInfo != null && !TextUtils.isEmpty(currentVideoInfo.videoId) && TextUtils.isEmpty(indexText) ? currentVideoInfo.videoId : "";
            setLoading(true);
            CoverVideoListFetcher.fetchCoverVideoList(cid, vidToPost, 0, "", title, indexText,
                    new CoverVideoListResponse(this, lid, cid, title, coverType));
        }
    }

    /**
     * Loading is stored as the player context's released flag; with no play manager or context it
     * does nothing. player itself must already exist.
     */
    final void setLoading(boolean state) {
        if (player.getPlayMgr() != null && player.getPlayMgr().getPlayerContext() != null) {
            player.getPlayMgr().getPlayerContext().setReleased(state);
        }
    }

    /**
     * handle not foreground and safedrivermode
     */
    private boolean isPlaybackBlocked() {
        // In the background with auto-resume on, it finishes the activity and then, like the
        // foreground case, blocks only in safe-driver mode. With auto-resume off it blocks unless
        // auto-play is allowed and does not check safe-driver mode. Example: in the background
        // with auto-resume off and voice control, the safe-driver feature and focus all true, it
        // returns false even while paused by safe driver. That is why play and resume check
        // isSafeDriverMode again.
        if (isNotForeground()) {
            if (getPlayContext() != null && AppConfig.getInstance().isAutoResumeOn()) {
                ActivityListManager.finishActivity(getPlayContext().getActivity());
            } else {
                return !isAutoPlayAllowed();
            }
        }
        return isSafeDriverMode();
    }

    /**
     * Removes duplicate vids from the list in place, stores it in detailData and the data hub,
     * then picks the vid and title to play and sets them as the current video. Precedence: an
     * explicit vid, then an episode index, then the history vid when the parent is unchanged, then
     * the first video of the cid when the parent changed, else the first item. Returns false only
     * for a null or empty list. detailData must be set, since the choice below reads it without a
     * check.
     */
    final boolean parseDetailData(ArrayList<VideoData> videoList, String lid, String cid, String title, String coverType) {
        boolean parseSuc = false;
        if (videoList != null && videoList.size() != 0) {
            String vidToBePlayed, videoTitle;
            boolean isLast = false;
            /**
             * remove repeat data
             */
            Set<String> vidSet = new HashSet();
            // Only non-empty vids are deduplicated, and the first one is kept. Example: vids a, b,
            // a, "", "" become a, b, "", "".
            Iterator<VideoData> iterator = videoList.iterator();
            VideoData videoData;
            while (iterator.hasNext()) {
                videoData = iterator.next();
                if (!TextUtils.isEmpty(videoData.vid) && vidSet.contains(videoData.vid)) {
                    iterator.remove();
                } else {
                    vidSet.add(videoData.vid);
                }
            }
            if (detailData != null) {
                detailData.setVideoList(videoList);
                DetailDataHub.getInstance().notifyDataLoaded(null, 0, videoList, null);
            }
            // History entry for the cover, read by the explicit-vid and history branches below.
            KTVideoInfo currentVideoInfo = VideoServiceLocator.getHistoryService().getVideoInfo(cid);
            // Explicit vid: if the list has no matching entry, or the match has an empty title,
            // the first item is played instead.
            if (!TextUtils.isEmpty(detailData.getVid())) {
                vidToBePlayed = detailData.getVid();
                videoTitle = getVideoTitle(videoList, vidToBePlayed); //return ""当list里没有对应vid的时候
                if (TextUtils.isEmpty(videoTitle)) { // 取list的第一个
                    vidToBePlayed = videoList.get(0).vid;
                    videoTitle = videoList.get(0).title;
                }
                // Start position is reset only when history exists for the cover but points at
                // another vid. It takes the skip start from detailData's entry, else the list's
                // head time, else 0. Example: history at vid a, playing b, with no detailData
                // entry for b and a head time of 90, gives position 90. A head time of -1 is
                // treated as missing and gives 0.
                if (currentVideoInfo != null && !TextUtils.equals(currentVideoInfo.videoId, vidToBePlayed)) {
                    if (detailData.getVideoByVid(vidToBePlayed) != null) {
                        detailData.getCurrentVideo().setLastPlayPosition(detailData.getVideoByVid(vidToBePlayed).getSkipStart());
                    } else if (getHeadTime(videoList, vidToBePlayed) != -1) {
                        detailData.getCurrentVideo().setLastPlayPosition(getHeadTime(videoList, vidToBePlayed));
                    } else {
                        detailData.getCurrentVideo().setLastPlayPosition(0L);
                    }
                }
            } else if (!TextUtils.isEmpty(detailData.getCurrentVideo().getIndex())) { //index有效
                // Episode index text is parsed as a number and mapped through findIndexByEpisode.
                // A non-number or a negative result speaks the invalid-episode message and falls
                // back to position 0. Example: index "abc" plays item 0.
                int index = 0;
                try {
                    int episode = Integer.parseInt(detailData.getCurrentVideo().getIndex());
                    index = detailData.findIndexByEpisode(episode);
                    if (index < 0) {
                        VoiceSdk.speak(AppContext.getContext().getResources().getString(VideoDetailStrings.episode_index_invalid));
                        index = 0;
                    }
                } catch (NumberFormatException e) {
                    TvLog.error(TAG, "index cannot transfer to number");
                    VoiceSdk.speak(AppContext.getContext().getResources().getString(VideoDetailStrings.episode_index_invalid));
                }
                vidToBePlayed = videoList.get(index).vid;
                videoTitle = videoList.get(index).getVideoTitleByVideoListType(detailData.getListType());
            } else if (currentVideoInfo != null && !TextUtils.isEmpty(currentVideoInfo.videoId) && !isParentChanged(lid, cid)) {
                vidToBePlayed = currentVideoInfo.videoId;
                if (!TextUtils.isEmpty(currentVideoInfo.videoTitle)) {
                    videoTitle = currentVideoInfo.videoTitle;
                } else {
                    videoTitle = getVideoTitle(videoList, vidToBePlayed);
                }
            } else if (isParentChanged(lid, cid)) {
                // Parent changed: play the first entry whose parentId equals cid. If none matches,
                // play item 0 and take its parentId as the cid passed to setCurrentVideo.
                videoTitle = "";
                vidToBePlayed = "";
                for (VideoData video : videoList) {
                    if (TextUtils.equals(video.parentId, cid)) {
                        vidToBePlayed = video.vid;
                        videoTitle = video.getVideoTitleByVideoListType(detailData.getListType());
                        break;
                    }
                }
                //选集播放一个不存在的cid,播放列表第一个
                if (TextUtils.isEmpty(vidToBePlayed)) {
                    TvLog.info(TAG, "videolist does not contain the cid");
                    vidToBePlayed = videoList.get(0).vid;
                    videoTitle = videoList.get(0).getVideoTitleByVideoListType(detailData.getListType());
                    cid = videoList.get(0).parentId;
                }
            } else {
                //播放列表第一个
                vidToBePlayed = videoList.get(0).vid;
                videoTitle = videoList.get(0).getVideoTitleByVideoListType(detailData.getListType());
            }
            // Only the last list entry can mark the choice as last, and only when its vid is the
            // one chosen; any other choice is not last. Example: choosing the final entry with
            // isLastVideo true gives isLast true.
            isLast = TextUtils.equals(vidToBePlayed, videoList.get(videoList.size() - 1).vid)
                    ? videoList.get(videoList.size() - 1).isLastVideo : false;
            detailData.setCurrentVideo(lid, cid, vidToBePlayed, title, videoTitle, coverType, isLast);
            parseSuc = true;
            TvLog.info(TAG, "doParseForDetailData: " + "videoList.size()=" + videoList.size() + "videoTitle" + videoTitle + ",vid=" + vidToBePlayed);
            return parseSuc;
        } else {
            return false;
        }
    }

    public String getLanmuId() {
        return detailData.getLid();
    }


    public String getCurrentVideoId() {
        return detailData.getVid();
    }


    public IKTVideoViewBase getVideoView() {
        return videoView;
    }

    public PlayerContext getPlayContext() {
        if (player != null && player.getPlayMgr() != null && player.getPlayMgr().getPlayerContext() != null) {
            return player.getPlayMgr().getPlayerContext();
        } else {
            return null;
        }
    }

    public HostPlayerManager getPlayerController() {
        if (player != null) {
            return player.getPlayMgr();
        } else {
            return null;
        }
    }

    /**
     * Head time of the first entry with this vid; -1 for an empty vid, a null list or no match.
     */
    public int getHeadTime(ArrayList<VideoData> videoList, String currentVideoId) {
        if (!TextUtils.isEmpty(currentVideoId) && videoList != null) {
            for (VideoData videoData : videoList) {
                if (TextUtils.equals(videoData.vid, currentVideoId)) {
                    return videoData.headTime;
                }
            }
        }
        return -1;
    }

    /**
     * Returns null for an empty vid or a null list, "" when no entry matches, and otherwise the
     * title chosen by detailData's list type. Callers treat both null and "" as empty.
     */
    public String getVideoTitle(ArrayList<VideoData> videoList, String currentVideoId) {
        if (!TextUtils.isEmpty(currentVideoId) && videoList != null) {
            for (VideoData videoData : videoList) {
                if (TextUtils.equals(videoData.vid, currentVideoId)) {
                    return videoData.getVideoTitleByVideoListType(detailData.getListType());
                }
            }
            return "";
        }
        return null;
    }


    /**
     * Replaces detailData with a new object, so it should run before attachPlayerView, which hands
     * this object to the schedule. The trace reads the vid of the fresh object, before the bundle
     * is applied.
     */
    public void bindBundle(VideoDetailBundleBean bundle) {
        detailData = new VideoDetailDataCenter();
        PlayerTracer.traceWarn("PlayerTrace_HostPlaySchedule_DetailFragment", detailData.getVid(), "call setCurrentVideo onCreate");
        detailData.setCurrentVideoFromBundle(bundle);
    }

    public void attachPlayerView(View view) {
        View playerRoot = view.findViewById(VideoDetailIds.player_container);
        setMatchParentHeight(playerRoot);
        player = new VideoDetailPlaySchedule((ViewGroup) playerRoot, this.view.getFragment(), this.detailData);
        // Registers this presenter so its @Subscribe methods receive the play manager's events;
        // release unregisters it.
        player.getPlayMgr().registerEventBus(this);
        CarMonitor carMonitor = CarMonitorApi.getMonitor();
        if (carMonitor != null) {
            carMonitor.setMediaSessionListener(this);
        }
        // A single static listener slot: a newer presenter replaces it, and release clears it only
        // if it still points here.
        SceneModeReceiver.listener = this;
        // In teenager mode a previous session helper is released before a new one is made, so
        // repeated attaches keep only one session.
        if (AppConfig.getInstance().isTeenagerMode()) {
            if (sessionHelper != null) {
                sessionHelper.release();
            }
            sessionHelper = new MediaSessionManager(this);
        }
        // MediaManager both receives play-state words through playStateCallback and calls back
        // into the PlayerControl methods below.
        playStateCallback = MediaManager.getInstance();
        MediaManager.getInstance().setMediaControlDelegate(this);
    }

    /**
     * True when either a competition id or a pid is present.
     */
    public boolean hasLiveInfo() {
        return !TextUtils.isEmpty(detailData.getCompetitionID()) || !TextUtils.isEmpty(detailData.getPid());
    }

    /**
     * Example: lid "0" or "" counts as unchanged for any cid; lid "L" with cid "C" counts as
     * changed; lid "C" with cid "C" counts as unchanged.
     */
    public boolean isParentChanged(String lid, String cid) {
        if (TextUtils.equals(lid, "0") || TextUtils.isEmpty(lid)) {
            return false;
        }
        return !TextUtils.equals(lid, cid);
    }

    public boolean containsVideo(String vid) {
        if (detailData == null) {
            return false;
        }
        return detailData.getVideoByVid(vid) != null;
    }

    /**
     * Broadcasts true when entering playing from a non-playing state. Broadcasts false on
     * completion, or when leaving playing for a state that is neither playing nor loading.
     * Example: playing to paused sends false, playing to a loading state sends nothing, and paused
     * to paused sends nothing.
     */
    public void handlePlayerState(PlayerState playerState, PlayerState lastState) {
        TvLog.info(TAG, "state=" + playerState + ",lastState=" + lastState);
        if (PlayerState.isPlaying(playerState) && !PlayerState.isPlaying(lastState)) {
            PlayStateBroadcaster.sendPlayStateBroadcast(true);
        } else if (playerState.equals(PlayerState.PLAY_COMPLETION)
                || ((!PlayerState.isPlaying(playerState) &&
                !PlayerState.isLoading(playerState) && PlayerState.isPlaying(lastState)))) {
            PlayStateBroadcaster.sendPlayStateBroadcast(false);
        }
    }

    /**
     * Posts a stop-cast event and player state code 1 on the player context's bus; nothing is sent
     * without a context.
     */
    public void sendInitialUiEvents() {
        if (player != null && player.getPlayMgr() != null && player.getPlayMgr().getPlayerContext() != null) {
            PlayerContext playerContext = player.getPlayMgr().getPlayerContext();
            playerContext.getEventBus().post(new StopCastVideoEvent());
            playerContext.getEventBus().post(new PlayerStateCode(1));
        }
    }

    /**
     * Acts only with a session helper; it pushes the current state and position with the new
     * session id.
     */
    @Subscribe
    public void SessionIdChangeEvent(LongHolder sessionIdEvent) {
        if (sessionHelper == null) {
            return;
        }
        sessionHelper.updatePlaybackState(player.getPlayMgr().getPlayerContext().getPlayerInfo().getState(),
                player.getPlayMgr().getPlayerContext().getPlayerData().getCurrentPosition(), sessionIdEvent.value);
    }

    public void resumeSessionSync() {
        if (isDongfengCar()
                && sessionHelper != null) {
            sessionHelper.releaseSession();
        }
    }

    public void pauseSessionSync() {
        if (isDongfengCar()
                && sessionHelper != null) {
            sessionHelper.initSession();
        }
    }


    /**
     * Ignored when there is no detailData or bundle, or when the bundle has none of vid, cid and
     * lid. A bundle with a vid starts play directly; otherwise startQuick is called with true.
     */
    public void onNewIntent(VideoDetailBundleBean bundle) {
        if (detailData == null || bundle == null || (TextUtils.isEmpty(bundle.vid) && TextUtils.isEmpty(bundle.cid) && TextUtils.isEmpty(bundle.lid))) {
            PlayerTracer.traceWarn("PlayerTrace_HostPlaySchedule_DetailFragment", "", "refreshCurrentVideo error : " + bundle);
            return;
        }
        PlayerTracer.traceWarn("PlayerTrace_HostPlaySchedule_DetailFragment", detailData.getVid(), "call setCurrentVideo onNewIntent");
        detailData.setCurrentVideoFromBundle(bundle);
        PlayerTracer.traceWarn("PlayerTrace_HostPlaySchedule_DetailFragment", detailData.getVid(), "call start onNewIntent");
        if (!TextUtils.isEmpty(detailData.getVid())) {
            player.startPlay(this.detailData);
        } else {
            player.startQuick(detailData, true);
        }
    }

    /**
     * Captures lid, cid and title before clearing the cached cover and lanmu details, then reruns
     * the whole load chain from cover detail.
     */
    public void clearAndReload() {
        String lid = detailData.getLid();
        String cid = detailData.getCid();
        String title = detailData.getCoverTitle();
        detailData.setCoverDetail(null);
        detailData.setLanmuDetail(null);
        requestCoverDetailAndPlay(lid, cid, title);
    }

    /**
     * Same checks as onNewIntent, but it only applies the bundle to detailData and does not start
     * play.
     */
    public void updateCurrentVideo(VideoDetailBundleBean bundleBean) {
        if (detailData == null || bundleBean == null
                || (TextUtils.isEmpty(bundleBean.lid) && TextUtils.isEmpty(bundleBean.vid) && TextUtils.isEmpty(bundleBean.cid))) {
            PlayerTracer.traceWarn("PlayerTrace_HostPlaySchedule_DetailFragment", "", "refreshCurrentVideo error : " + bundleBean);
            return;
        }
        PlayerTracer.traceWarn("PlayerTrace_HostPlaySchedule_DetailFragment", detailData.getVid(), "call setCurrentVideo onNewIntent");
        detailData.setCurrentVideoFromBundle(bundleBean);
    }

    /**
     * Needs player data. It sets schedule type 2 and marks the video recommended before reloading.
     */
    public void restartCurrentVideo() {
        if (getPlayContext() == null || getPlayContext().getPlayerData() == null) {
            return;
        }
        VideoInfo2 videoInfo = getPlayContext().getPlayerData();
        if (player != null) {
            player.setScheduleType(2);
        }
        videoInfo.setRecommended(true);
        clearAndReload();

    }

    /**
     * Undoes attachPlayerView in turn: session helper, car monitor listener, scene listener,
     * MediaManager hooks, bus registration, then the schedule itself.
     */
    public void release() {
        if (sessionHelper != null) {
            sessionHelper.release();
        }
        com.tencent.qqliveaudiobox.carfeature.monitor.CarMonitor carMonitor = CarMonitorApi.getMonitor();
        if (carMonitor != null) {
            carMonitor.setMediaSessionListener(null);
        }
        if (SceneModeReceiver.listener == this) {
            SceneModeReceiver.listener = null;
        }
        playStateCallback = null;
        MediaManager.getInstance().setMediaControlDelegate(null);
        if (player != null) {
            if (player.getPlayMgr() != null) {
                player.getPlayMgr().unregisterEventBus(this);
            }
            player.release();
        }
    }

    /**
     * Reruns the load chain with the cached cover and lanmu details left in place, unlike
     * clearAndReload.
     */
    public void reloadCurrentVideo() {
        requestCoverDetailAndPlay(detailData.getLid(), detailData.getCid(), detailData.getCoverTitle());
    }

    /**
     * With a lid, it fetches lanmu detail and continues to requestVideoDetail whether that
     * succeeds or fails; only success stores the detail, which may be null. Without a lid it goes
     * straight on.
     */
    public void requestLanmuDetail(String lid, String cid, String title, String coverType) {
        if (!TextUtils.isEmpty(lid)) {
            String url = UrlConstants.CGIPrefix.URL_LANMU_DETAIL;
            LanmuDetailRequest request = new LanmuDetailRequest(url, lid);
            NetworkServiceHolder.getService().get(request, new ITVResponse<LanmuDetailBean>() {
                @Override
                public void onSuccess(LanmuDetailBean lanmuDetail, boolean fromCache) {
                    detailData.setLanmuDetail(lanmuDetail);
                    requestVideoDetail(lid, cid, title, coverType);
                }

                @Override
                public void onFailure(TVRespErrorData data) {
                    requestVideoDetail(lid, cid, title, coverType);
                    TvLog.info(TAG, "LanmuDetailRequest failure, errcode = " + data.errCode + ",errorMsg=" + data.errMsg);
                }
            });
        } else {
            requestVideoDetail(lid, cid, title, coverType);
        }
    }

    /**
     * Needs a competition id or a match id. On a battling match with a pid or stream id, it stores
     * them with the view id and starts play. Every other outcome, when a context exists, sets
     * ERROR_PLAYER_INNER with an error and posts UpdatePlayerStateEvent.
     */
    public void requestLiveStatus() {
        String compId = detailData.getCompetitionID();
        String matchId = detailData.getMatchID();
        if (TextUtils.isEmpty(compId) && TextUtils.isEmpty(matchId)) {
            return;
        }
        LiveStatusRequest matchRequest = new LiveStatusRequest(compId, matchId);
        NetworkServiceHolder.getService().getOnSubThread(matchRequest, new ITVResponse<MatchStatus>() {
            @Override
            public void onSuccess(MatchStatus matchStatus, boolean fromCache) {
                ReportTimer.recordDetailResponse();
                TvLog.info(TAG, "requestLiveStatus success");
                if (matchStatus != null && matchStatus.match != null) {
                    final PlayerContext playContext = getPlayContext();
                    if (playContext == null) {
                        TvLog.error(TAG, "requestLiveStatus success but playContext isEmpty");
                        return;
                    }
                    if (matchStatus.match.isBattling()) {
                        TvLog.info(TAG, "requestLiveStatus and start load pid:" + matchStatus.match.pid);
                        // A battling match with neither a pid nor a stream id cannot play, so it
                        // fails with error 50104 instead.
                        if (TextUtils.isEmpty(matchStatus.match.pid) && TextUtils.isEmpty(matchStatus.match.streamId)) {
                            playContext.getPlayerInfo().setState(PlayerState.ERROR_PLAYER_INNER);
                            PlayerError playerError = new PlayerError(50104, -1, PlayerState.ERROR_PLAYER_INNER, "后台下发PID/StreamID为空");
                            playContext.getPlayerInfo().setErrorInfo(playerError);
                            playContext.getEventBus().post(new UpdatePlayerStateEvent(PlayerState.ERROR_PLAYER_INNER));
                        } else {
                            detailData.getCurrentVideo().setPid(matchStatus.match.pid);
                            detailData.getCurrentVideo().setSid(matchStatus.match.streamId);
                            detailData.getCurrentVideo().setViewID(matchStatus.match.viewId);
                            player.startPlay(detailData);
                        }
                    } else {
                        // Not battling: the second error code is 130007 when the match has not
                        // begun and 130008 otherwise.
                        playContext.getPlayerInfo().setState(PlayerState.ERROR_PLAYER_INNER);
                        PlayerError playerError = new PlayerError(50104,
                                !matchStatus.match.isNotBegin() ? 130008
                                        : 130007,
                                PlayerState.ERROR_PLAYER_INNER, "");
                        playContext.getPlayerInfo().setErrorInfo(playerError);
                        playContext.getEventBus().post(new UpdatePlayerStateEvent(PlayerState.ERROR_PLAYER_INNER));
                    }
                } else {
                    // A null status or a null match uses code 130007 with the empty-status
                    // message.
                    TvLog.error(TAG, "requestLiveStatus success,but matchStatus is null");
                    PlayerContext context = getPlayContext();
                    if (context != null) {
                        context.getPlayerInfo().setState(PlayerState.ERROR_PLAYER_INNER);
                        PlayerError matchNoInfoError = new PlayerError(50104, 130007,
                                PlayerState.ERROR_PLAYER_INNER, context.getContext().getString(VideoDetailStrings.match_status_empty));
                        context.getPlayerInfo().setErrorInfo(matchNoInfoError);
                        context.getEventBus().post(new UpdatePlayerStateEvent(PlayerState.ERROR_PLAYER_INNER));
                    }
                }
            }

            @Override
            public void onFailure(TVRespErrorData data) {
                TvLog.error(TAG, "requestLiveStatus failed,errCode:" + data.errCode + ",errMsg:" + data.errMsg);
                // Failures go through handleRequestError, which only changes state for the
                // no-network codes or an existing ERROR_PLAYER_INNER.
                handleRequestError(data);
                ReportTimer.resetStats();
            }
        });
    }

    /**
     * Gated by isPlaybackBlocked, then run on the main thread, as next is; the other commands call
     * the schedule on the caller's thread.
     */
    @Override
    public void onEventPlayPre() {    //播放上一首
        TvLog.info(TAG, "onEventPlayPre");
        if (isPlaybackBlocked()){
            return;
        }
        MainThreadUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (player != null) {
                    player.playPreVideo(true, false);
                }
            }
        });
    }

    @Override
    public void onEventPlayFF() {
        TvLog.info(TAG, "onEventPlayFF");
        if (isPlaybackBlocked()){
            return;
        }
        if (player != null) {
            player.onForward();
        }
    }

    @Override
    public void onEventPlayNext() {
        TvLog.info(TAG, "onEventPlayNext");
        if (isPlaybackBlocked()){
            return;
        }
        MainThreadUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (player != null) {
                    player.playNextVideo(true, false);
                }
            }
        });
    }

    /**
     * Toggles: pauses when playing, otherwise resumes. The report-enabled setting decides whether
     * AudioFocusHelper is told of the change.
     */
    @Override
    public void onEventPlayPause() {
        TvLog.info(TAG, "onEventPlayPause");
        if (isPlaybackBlocked()){
            return;
        }
        if (player != null) {
            HostPlayerManager playerController = player.getPlayMgr();
            if (playerController != null) {
                if (playerController.isPlaying()) {
                    playerController.pause();
                    if (AppConfig.getInstance().isReportEnabled()) {
                        AudioFocusHelper.setNeedPause(true);
                    }
                } else {
                    // isPlaybackBlocked skips the safe-driver check in its background branch, so
                    // resume checks it again here.
                    if (isSafeDriverMode()) {
                        return;
                    }
                    playerController.resume();
                    if (AppConfig.getInstance().isReportEnabled()) {
                        AudioFocusHelper.setNeedPause(false);
                    }
                }
            }
        }
    }

    /**
     * Uses a looser gate than the other commands: only background without auto-play permission
     * blocks it, so pause still works in safe-driver mode. The need-pause flag is set even when
     * nothing was playing.
     */
    @Override
    public void onEventPause() {  //暂停
        TvLog.info(TAG, "onEventPause");
        if (isNotForeground() && !isAutoPlayAllowed()){
            return;
        }
        if (player != null) {
            HostPlayerManager playerController = player.getPlayMgr();
            if (playerController != null) {
                if (playerController.isPlaying()) {
                    playerController.pause();
                }
                if (AppConfig.getInstance().isReportEnabled()) {
                    AudioFocusHelper.setNeedPause(true);
                }
            }
        }
    }

    @Override
    public void onEventPlayRewind() {
        TvLog.info(TAG, "onEventPlayRewind");
        if (isPlaybackBlocked()){
            return;
        }
        if (player != null) {
            player.onRewind();
        }
    }

    /**
     * Resumes only when not already playing. Safe-driver mode is checked again for the background
     * case that isPlaybackBlocked lets through.
     */
    @Override
    public void onEventPlay() {    //播放请求
        TvLog.info(TAG, "onEventPlay");
        if (isPlaybackBlocked()){
            return;
        }
        if (player != null) {
            HostPlayerManager playerController = player.getPlayMgr();
            if (playerController != null) {
                if (isSafeDriverMode()) {
                    return;
                }
                if (!playerController.isPlaying()) {
                    playerController.resume();
                }
                if (AppConfig.getInstance().isReportEnabled()) {
                    AudioFocusHelper.setNeedPause(false);
                }
            }
        }
    }

    /**
     * After the usual gate, the progress is passed to the schedule unchanged.
     */
    @Override
    public void onEventSeekTo(long progress) {    //拖动
        TvLog.info(TAG, "onEventSeekTo:" + progress);
        if (isPlaybackBlocked()){
            return;
        }
        if (player != null) {
            player.seekTo(progress);
        }
    }

    /** Other apps' play_control through the SDK's provider (MediaManager), as the car's media session; its prev calls stop(). */
    @Override
    public void play() {
        onEventPlay();
    }

    @Override
    public void pause() {
        onEventPause();
    }

    @Override
    public void stop() {
        onEventPlayPre();
    }

    @Override
    public void next() {
        onEventPlayNext();
    }

    /** The play_state an app reads: the word playStateCallback reports for the state, null before a video loads. */
    @Override
    public String getStatus() {
        // A state that none of the four checks accept also gives null, the same as having no
        // context.
        PlayerState state = getPlayContext() == null ? null : getPlayContext().getPlayerInfo().getState();
        if (state == null) {
            return null;
        }
        return PlayerState.isPlaying(state) ? "play" : PlayerState.isPaused(state) ? "pause"
                : PlayerState.isStopped(state) ? "stop" : PlayerState.isError(state) ? "error" : null;
    }

    /**
     * Starts from detailData with startQuick's flag set to false, where onNewIntent passes true.
     */
    public void startPlayback() {    //视频播放请求
        if (player != null) {
            player.startQuick(detailData, false);
        }
    }

    /**
     * 更新playerMeta
     */
    public void updatePlayerMeta() {
        // Rebuilds the player data from detailData and replaces the context's copy; without a
        // context nothing changes.
        PlayerContext context = getPlayContext();
        if (context != null) {
            context.setPlayerData(VideoInfoHelper.createPlayerMeta(detailData));
        }
    }

    /**
     * Acts only when the schedule type is 3. It sets ERROR_PLAYER_INNER and the error but posts
     * nothing itself; the list callbacks then call handleRequestError(null), whose
     * ERROR_PLAYER_INNER branch posts the state event. For other schedule types, that call posts
     * only if the state was already ERROR_PLAYER_INNER.
     */
    public void showEmptyListError(int code) {
        if (getPlayContext() == null || getPlayContext().getPlayerInfo() == null) {
            return;
        }
        if (player == null) {
            return;
        }
        if(player.getScheduleType() != 3){
            return;
        }
        getPlayContext().getPlayerInfo().setState(PlayerState.ERROR_PLAYER_INNER);
        PlayerError playerError = new PlayerError(code, 0,
                PlayerState.ERROR_PLAYER_INNER, "视频列表为空");
        // Example: code 0 leaves the detail empty; code 1001 gives the detail "1001".
        playerError.setDetail(code == 0 ? "" : String.valueOf(code));
        getPlayContext().getPlayerInfo().setErrorInfo(playerError);
    }

    @Subscribe
    public void onCastVideoEvent(CastVideoEvent videoEvent) {
        view.getFragment().showCastDialog();
    }

    /**
     * 网络连接重新刷新
     */
    @Subscribe
    public void onRefreshVideoEvent(BooleanHolder boolHolder){
        // Reloads only while connected, and a true value first sets schedule type 4. The reload
        // keeps cached details, like reloadCurrentVideo.
        if (NetworkState.isConnected()) {
            if (boolHolder.value){
                player.setScheduleType(4);
            }
            reloadCurrentVideo();
        }
    }

    @Subscribe
    public void onStartWatchTogetherEvent(RequestWatchTogetherEvent requestWatchTogetherEvent) {
        PlayProvider.requestWatchTogether();
    }


    /**
     * Undoes attachVideoView (canShowBar set) or attachMirrorView (paused set); with neither flag
     * set it logs and returns. It is synchronized with both attach methods, so a swap and its undo
     * cannot interleave.
     */
    @Subscribe
    public synchronized void onStopCastVideoEvent(StopCastVideoEvent tEvent) {
        if (player == null || player.getPlayMgr() == null || player.getPlayMgr().getPlayerContext() == null) {
            return;
        }
        PlayerContext playerContext = player.getPlayMgr().getPlayerContext();
        if (!playerContext.isPaused() && !playerContext.canShowBar()) {
            TvLog.error(TAG, "get StopCastVideoEvent but not in casting or mirroring");
            return;
        }
        // Puts the saved original view back into the context and shows it again.
        playerContext.setVideoView(videoView);
        playerContext.getPlayerCore().restartPlay();
        videoView.translateView().setVisibility(View.VISIBLE);
        // Cast path: clears the flag and moves the danmaku view back into the player root at index
        // 1. If both flags were set, only this branch runs and the paused flag stays.
        if (playerContext.canShowBar()) {
            playerContext.setCanShowBar(false);
            if (playerContext.getDanmaku() != null) {
                View danmakuView = playerContext.getDanmaku().getDanmakuView();
                ((ViewGroup) danmakuView.getParent()).removeView(danmakuView);
                ((PlayerRootView) videoView.translateView().getParent()).addView(danmakuView, 1);
            }
        } else if (playerContext.isPaused()) {
            // Mirror path: clears the flag and removes child 0 of the root, where attachMirrorView
            // inserted the mirror view.
            playerContext.setPaused(false);
            ((PlayerRootView) videoView.translateView().getParent()).removeViewAt(0);
        }
        // Unless play had timed out, the restored player is left paused by host rather than
        // playing.
        if (playerContext.getPlayerInfo().getState() != PlayerState.TRY_PLAY_TIMEOUT) {
            playerContext.setPlayerState(PlayerState.PAUSING_BY_HOST);
            playerContext.getPlayerCore().pausePlay();
        }
        view.getFragment().stopCast();
    }

    /**
     * Feeds the new state to exactly one listener: the session helper when it exists, else the
     * MediaManager callback. Then, on a bound device, it drives handlePlayerState with the
     * context's last state.
     */
    @Subscribe
    public void onUpdatePlayerStateEvent(UpdatePlayerStateEvent updatePlayerStateEvent) {
        if (sessionHelper != null) {
            try {
                // Preparing sends new metadata keyed by the play key, or by the vid when the play
                // key is empty. Every other state sends the state and position with session id 0.
                if (updatePlayerStateEvent.getPlayerState() == PlayerState.VIDEO_PREPARING) {
                    String sessionId = TextUtils.isEmpty(detailData.getCurrentVideo().getPlayKey()) ?
                            detailData.getCurrentVideo().getVid() : detailData.getCurrentVideo().getPlayKey();
                    sessionHelper.updateMediaMeta(sessionId,
                            player.getPlayMgr().getPlayerContext().getPlayerData(), detailData.getCurrentVideo().getVideoTitle());
                } else {
                    sessionHelper.updatePlaybackState(updatePlayerStateEvent.getPlayerState(),
                            player.getPlayMgr().getPlayerContext().getPlayerData().getCurrentPosition(), 0);
                }
            } catch (Exception e) {
                TvLog.error(TAG, "onUpdatePlayerStateEvent err" + e);
            }
        } else if (playStateCallback != null) {
            // States matching none of the four checks send no word.
            try {
                if (PlayerState.isPlaying(updatePlayerStateEvent.getPlayerState())) { // start
                    playStateCallback.onUpdate("play");
                } else if (PlayerState.isPaused(updatePlayerStateEvent.getPlayerState())) { //pause
                    playStateCallback.onUpdate("pause");
                } else if (PlayerState.isStopped(updatePlayerStateEvent.getPlayerState())) { //stop
                    playStateCallback.onUpdate("stop");
                } else if (PlayerState.isError(updatePlayerStateEvent.getPlayerState())) { //error
                    playStateCallback.onUpdate("error");
                }
            } catch (Throwable e) {
                TvLog.error(TAG, "IKTPlayStateCallback invoke error," + e);
            }
        }
        if (AppConfig.getInstance().isDeviceBound() && player != null && player.getPlayMgr() != null &&
                player.getPlayMgr().getPlayerContext() != null && player.getPlayMgr().getPlayerContext().getPlayerInfo() != null) {
            handlePlayerState(updatePlayerStateEvent.getPlayerState(), player.getPlayMgr().getPlayerContext().getPlayerInfo().getLastState());
        }
    }


    @Subscribe
    public void onUpdateTitleEvent(UpdateTitleEvent updateTitleEvent) {
        // Ignored for an empty title or without a session helper; the event title is passed as the
        // first argument of updateMediaMeta.
        if (TextUtils.isEmpty(updateTitleEvent.mTitle) || sessionHelper == null) {
            return;
        }
        TvLog.info(TAG, "onUpdateTitleEvent");
        try {
            sessionHelper.updateMediaMeta(updateTitleEvent.mTitle,
                    player.getPlayMgr().getPlayerContext().getPlayerData(), detailData.getCurrentVideo().getVideoTitle());
        } catch (Exception e) {
            TvLog.error(TAG, "onUpdateTitleEvent err" + e);
        }
    }

    @Override
    public void onSceneModeChanged(boolean isOpenScene) {
        // Opening a scene posts player state code 5, and closing restores the scene activity; both
        // need the player context.
        TvLog.error(TAG, " SceneStatusReceiver onReceive: isOpenScene" + isOpenScene);
        if (player == null || player.getPlayMgr() == null || player.getPlayMgr().getPlayerContext() == null) {
            TvLog.error(TAG, " SceneStatusReceiver onReceive: NPE!!!");
            return;
        }
        if (isOpenScene) {
            player.getPlayMgr().getPlayerContext().getEventBus().post(new PlayerStateCode(5));
        } else {
            ActivityListManager.restoreSceneActivity();
        }
    }

    /**
     * Sets the view that onStopCastVideoEvent restores. attachVideoView and attachMirrorView
     * overwrite it with the context's current view.
     */
    public void setVideoView(IKTVideoViewBase videoView) {
        this.videoView = videoView;
    }

    /**
     * Two cases act. A state already set to ERROR_PLAYER_INNER is re-posted so listeners see it,
     * and error codes 5, 7 and 2 become ERROR_NO_NET with the network-unavailable message. Any
     * other code, or null data in another state, changes nothing. Example: errCode 7 shows the
     * no-network error, while errCode 3 does nothing.
     */
    public void handleRequestError(TVRespErrorData data) {
        PlayerContext playerContext = getPlayContext();
        if (playerContext == null || playerContext.getPlayerInfo() == null) {
            return;
        }
        if (playerContext.getPlayerInfo().getState() == PlayerState.ERROR_PLAYER_INNER) {
            playerContext.getEventBus().post(new UpdatePlayerStateEvent(playerContext.getPlayerInfo().getState()));
        } else if (data != null) {
            if (data.errCode == 5 ||
                    data.errCode == 7 ||
                    data.errCode == 2) {
                PlayerState playerState = PlayerState.ERROR_NO_NET;
                playerContext.getPlayerInfo().setState(playerState);
                String errorInfo = BaseInjector.getAppContext().getString(VideoDetailStrings.network_unavailable);
                PlayerError playerError = new PlayerError(30001, 100001, playerState, errorInfo);
                playerContext.getPlayerInfo().setErrorInfo(playerError);
                playerContext.getEventBus().post(new UpdatePlayerStateEvent(playerState));
            }
        }
    }

    /**
     * Forces PLAYING and starts the core; it does nothing without a context.
     */
    public void setPlaying() {
        if (player != null && player.getPlayMgr() != null && player.getPlayMgr().getPlayerContext() != null) {
            PlayerContext playerContext = player.getPlayMgr().getPlayerContext();
            playerContext.setPlayerState(PlayerState.PLAYING);
            playerContext.getPlayerCore().startPlay();
        }
    }

    /**
     * Swaps a cast view into the player context. Here the bare name videoView is the parameter,
     * the cast view, while this.videoView saves the context's previous view for
     * onStopCastVideoEvent.
     */
    public synchronized void attachVideoView(IKTVideoViewBase videoView) {
        if (player == null || player.getPlayMgr() == null || player.getPlayMgr().getPlayerContext() == null) {
            return;
        }
        PlayerContext playerContext = player.getPlayMgr().getPlayerContext();
        this.videoView = playerContext.getVideoView();
        playerContext.setVideoView(videoView);
        playerContext.getPlayerCore().restartPlay();
        // Play restarts at once only when auto-play is allowed.
        if (playerContext.getPlayerInfo().isAutoPlayable()) {
            playerContext.setPlayerState(PlayerState.PLAYING);
            playerContext.getPlayerCore().startPlay();
        }
        //隐藏起原界面的View
        this.videoView.translateView().setVisibility(View.GONE);
        //投屏弹幕显示
        if (playerContext.getDanmaku() != null) {
            ((PlayerRootView) this.videoView.translateView().getParent()).removeView(playerContext.getDanmaku().getDanmakuView());
        }
        // canShowBar marks the casting state that onStopCastVideoEvent checks.
        playerContext.setCanShowBar(true);
        playerContext.getEventBus().post(new CastViewAttachedEvent());
    }

    /**
     * Swaps a mirror view into the context like attachVideoView does. It also adds the mirror's
     * first view at index 0 of the player root and marks the state with paused, which
     * onStopCastVideoEvent reverses.
     */
    public synchronized void attachMirrorView(IKTVideoViewMirror videoViewMirror) {
        if (player == null || player.getPlayMgr() == null || player.getPlayMgr().getPlayerContext() == null) {
            return;
        }
        PlayerContext playerContext = player.getPlayMgr().getPlayerContext();
        this.videoView = playerContext.getVideoView();
        playerContext.setVideoView(videoViewMirror);
        playerContext.getPlayerCore().restartPlay();
        // Auto-play here also requires that the state is not after TRY_PLAY_TIMEOUT.
        if (playerContext.getPlayerInfo().isAutoPlayable()
                && !playerContext.getPlayerInfo().getState().isAfter(PlayerState.TRY_PLAY_TIMEOUT)) {
            playerContext.setPlayerState(PlayerState.PLAYING);
            playerContext.getPlayerCore().startPlay();
        }
        //隐藏起原界面的View
        this.videoView.translateView().setVisibility(View.GONE);
        //store the mirror view
        PlayerRootView playerRootView = (PlayerRootView) this.videoView.translateView().getParent();
        playerRootView.addView(videoViewMirror.translateViews()[0], 0);
        playerContext.setPaused(true);
        playerContext.getEventBus().post(new PlayerUiFlagEvent(true));
    }
}
