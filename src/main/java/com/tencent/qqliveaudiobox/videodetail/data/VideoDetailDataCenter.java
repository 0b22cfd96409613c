/*
 * Keeps the detail page's ordered episode list, the VideoPlayInfo being played and a preload
 * neighbor, and moves playback through that list. Each move finds the neighbor by scanning
 * videoList for the current vid and builds a fresh VideoPlayInfo with fillWrapper. When the next
 * item is missing, or the new current item is the last one, loadMoreVideos asks for the following
 * page through the lanmu or the cover request, chosen by isLanmuMode. The reply handlers add the
 * page to videoList and then call resumePendingPlay or the player on the main thread, so setPlayer
 * must have run before a reply arrives.
 */
package com.tencent.qqliveaudiobox.videodetail.data;

import android.text.TextUtils;

import com.tencent.qqlive.utils.CommonUtils;
import com.tencent.qqliveaudiobox.business_network.NetworkServiceHolder;
import com.tencent.qqliveaudiobox.player.trace.PlayerTracer;
import com.tencent.qqliveaudiobox.videodetail.player.VideoDetailPlaySchedule;
import com.tencent.qqliveaudiobox.videodetail.utils.CoverVideoListFetcher;
import com.tencent.qqlivetv.dataparse.UrlConstants;
import com.tencent.qqlivetv.dataparse.bean.VideoData;
import com.tencent.qqlivetv.dataparse.bean.datailpage.CoverDetailBean;
import com.tencent.qqlivetv.dataparse.bean.datailpage.LanmuDetailBean;
import com.tencent.qqlivetv.dataparse.request.LanmuCoverListRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Detail 页面数据中心
 */
public class VideoDetailDataCenter {
    /**
     * Tag for every PlayerTracer warning written by this class.
     */
    private static final String PLAY_SCHEDULE_DETAIL_DATACENTER_TRACE_TAG =
            "PlayerTrace_HostPlaySchedule_DetailDataCenter";

    // 标记视频列表，是否加载到末尾
    private boolean endOfListReached = false;

    // 标记是否正在加载更多视频
    private boolean loadingMore = false;

    // 标记是否已经触发过最后一条通知
    private boolean endNotified = false;

    /**
     * Neighbor lookups go by position in this list. setVideoList stores the caller's list object
     * itself and getVideoList hands out that same object, so outside changes affect navigation.
     */
    private ArrayList<VideoData> videoList = new ArrayList<VideoData>();
    /**
     * Starts as an empty object. The setCurrentVideo methods change it in place, while the move
     * methods replace it with a newly built object.
     */
    private VideoPlayInfo currentVideo = new VideoPlayInfo();
    /**
     * Refreshed after each move: it holds the next item after setCurrentVideo and moveToNextVideo,
     * and the previous item after moveToIndex and moveToPreviousVideo.
     */
    private VideoPlayInfo preloadVideo = new VideoPlayInfo();
    /**
     * Package-private so the refresh tasks can call playPreVideo; resumePendingPlay also calls it.
     */
    VideoDetailPlaySchedule player;
    private CoverDetailBean coverDetail;
    private LanmuDetailBean lanmuDetail;

    // 标记是否已经发起请求
    boolean requestInFlight = false;

    /**
     * Passed to getVideoTitleByVideoListType when fillWrapper picks each entry's title.
     */
    private int listType = 1;

    private boolean restricted = false;
    private boolean autoPlay;
    private String reportKey;
    private Map<String, String> reportParams;

    /**
     * 从视频源对象填充Bundle对象
     * @param bundle 要填充数据的Bundle对象
     * @param videoPlayInfo 视频源对象
     * @return 填充了数据的Bundle对象
     */
    private VideoDetailBundleBean fillBundleFromVideo(VideoDetailBundleBean bundle, VideoPlayInfo videoPlayInfo) {
        if (bundle == null || videoPlayInfo == null)
            return bundle;

        // Only these fields come from the list entry; vid, sid and the other bundle fields keep
        // whatever the caller set.
        bundle.lid = videoPlayInfo.getLid();
        bundle.cid = videoPlayInfo.getCid();
        bundle.pid = videoPlayInfo.getPid();
        bundle.coverTitle = videoPlayInfo.getCoverTitle();
        bundle.videoTitle = videoPlayInfo.getVideoTitle();
        bundle.isLastVideo = videoPlayInfo.isLastVideo();
        // Milliseconds become whole seconds as text and the remainder is dropped: 90500 ms gives
        // "90", which setCurrentVideoFromBundle turns back into 90000 ms.
        bundle.skipStart = "" + videoPlayInfo.getSkipStart() / 1000L;
        bundle.skipEnd = "" + videoPlayInfo.getSkipEnd() / 1000L;
        return bundle;
    }

    /**
     * 请求自制剧cid剧集列表的服务器请求入口
     * @param needJumpToPlay true-结果追加到列表末尾，false-结果插入到列表头部
     * @param pageContext 需要拉取的视频数据的页码
     */
    private void requestCoverVideoList(boolean needJumpToPlay, String pageContext) {
        // The third argument is 0 for an append and 1 for a prepend. The handler gets the same
        // flag and uses it to decide where the items go and what to play.
        CoverVideoListFetcher.fetchCoverVideoList(getCid(), "", needJumpToPlay ? 0 :1, pageContext, getCoverTitle(),
                "", new CoverVideoListHandler(this, needJumpToPlay));
    }

    /**
     * 请求自制剧栏目分集视频列表
     * @param needJumpToPlay true-结果追加到列表末尾，false-结果插入到列表头部
     * @param pageContext 需要拉取的视频数据的页码
     */
    private void requestLanmuCoverList(boolean needJumpToPlay, String pageContext) {
        // The last argument is the same direction flag as text, "0" for an append and "1" for a
        // prepend, matching the flag given to LanmuCoverListCallback.
        final LanmuCoverListRequest request = new LanmuCoverListRequest(UrlConstants.CGIPrefix.URL_LANMU_COVER_LIST,
                getLid(), "asc", true, getCoverTitle(), 30, pageContext, "", needJumpToPlay ? "0" : "1");
        NetworkServiceHolder.getNetworkService().get(request, new LanmuCoverListCallback(this, needJumpToPlay));
    }

    /**
     * 加载更多功能实现
     * 当 next video 取不到视频时调用此方法
     */
    private void loadMoreVideos() {
        // The page context of the last loaded item points at the following page. With an empty
        // list it stays empty and nothing is requested.
        String pageContext = "";
        if (!CommonUtils.isEmptyCollection(videoList)) {
            pageContext = videoList.get(videoList.size() - 1).pageContext;
        }

        // An empty context, or one ending in "-1" such as "x-1", is taken to mean there is no
        // further page, so no request is sent.
        if (TextUtils.isEmpty(pageContext)
                || pageContext.endsWith("-1")) {
            return;
        }

        // Lanmu mode fetches by lid and the other mode by cid; both pass true, so the page is
        // appended.
        if (isLanmuMode()) {
            requestLanmuCoverList(true, pageContext);
        } else {
            requestCoverVideoList(true, pageContext);
        }
    }

    /**
     * 请求到视频数据后，将数据填入到数据中心
     * @param needJumpToPlay true-追加到列表末尾，false-插入到列表头部
     * @param videos 需要填充的视频列表数据
     */
    final void appendVideos(boolean needJumpToPlay, List<VideoData> videos) {
        // Callers check videos for null and emptiness first. A prepend keeps the batch order ahead
        // of the old items: [C, D] with [A, B] becomes [A, B, C, D].
        if (needJumpToPlay) {
            videoList.addAll(videos);
        } else {
            videoList.addAll(0, videos);
        }
    }

    /**
     * Builds a play item from one list entry. Head and tail times are seconds turned into
     * milliseconds, playable is always set, and playKey is always "0".
     */
    private void fillWrapper(VideoPlayInfo videoPlayInfo, VideoData videoData) {
        videoPlayInfo.setVid(videoData.vid);
        videoPlayInfo.setCid(videoData.parentId);
        videoPlayInfo.setLid(videoData.lid);
        videoPlayInfo.setSkipStart(videoData.headTime * 1000L);
        videoPlayInfo.setSkipEnd(videoData.tailTime * 1000L);
        videoPlayInfo.setPlayable(true);
        videoPlayInfo.setPayStatus(videoData.payStatus);
        videoPlayInfo.setPlayKey("0");
        // Only a trailer flag of exactly 1 marks the item as a clip.
        videoPlayInfo.setVideoClip(videoData.getPositiveTrailer() == 1);
        if (!TextUtils.isEmpty(videoData.getDuration())) {
            // A duration of "125" gives 125000 ms; text that is not a whole number makes
            // Long.parseLong throw NumberFormatException.
            videoPlayInfo.setDuration(Long.parseLong(videoData.getDuration()) * 1000L);
        }
        videoPlayInfo.setVideoTitle(videoData.getVideoTitleByVideoListType(listType));
        videoPlayInfo.setLastVideo(videoData.isLastVideo);
        videoPlayInfo.setFromPage("detailPage");
        // Without a picture object, both picture URLs keep their previous values, which is null on
        // a new item.
        if (videoData.getPic() != null) {
            videoPlayInfo.setPicUrl(videoData.getPic().getPicNotEmpty());
            videoPlayInfo.setHighPicUrl(videoData.getPic().getHighHPic());
        }
    }

    private VideoPlayInfo getVideoAt(int index) {
        return buildVideoAt(index);
    }

    /**
     * 构建视频源
     * @param index 目标视频的索引
     * @return 视频源
     */
    private VideoPlayInfo buildVideoAt(int index) {
        // Valid indexes run from 0 to size-1: with 5 items, index 5 or -1 gives null, and so does
        // an empty list.
        VideoPlayInfo videoPlayInfo = new VideoPlayInfo();
        if (currentVideo == null) {
            return null;
        }

        if (!CommonUtils.isEmptyCollection(videoList)) {
            if (videoList.size() - 1 < index || index < 0) {
                return null;
            } else {
                VideoData videoData = videoList.get(index);
                fillWrapper(videoPlayInfo, videoData);
                return videoPlayInfo;
            }
        }
        return null;
    }

    /**
     * 获取前某个视频的 wrapper
     * @param videoPlayInfo 参考视频源
     * @return 参考视频的前一个视频的视频源，如果没有则返回 null
     */
    private VideoPlayInfo getPreviousVideo(VideoPlayInfo videoPlayInfo) {
        // Matches by vid, so this returns the item before the first list entry that has that vid.
        VideoPlayInfo previousVideo = findPreviousVideoByVid(videoPlayInfo.getVid());

        if (previousVideo != null) {
            return previousVideo;
        }

        return null;
    }

    /**
     * 在视频列表中获取前某一个视频的实例
     * @param currentVid 参考视频的 vid
     * @return 参考视频的前一个视频的视频源，如果没有则返回 null
     */
    private VideoPlayInfo findPreviousVideoByVid(String currentVid) {
        VideoPlayInfo wrapper = new VideoPlayInfo();
        if (!CommonUtils.isEmptyCollection(videoList)) {

            // 该循环找到当前视频的索引
            int index = 0;
            for (; index < videoList.size(); index++) {
                String vid = videoList.get(index).vid;
                if (vid == null) {
                    continue;
                }
                // The first match stops the scan, so with repeated vids the earliest one counts;
                // entries with a null vid never match.
                if (vid.equals(currentVid)) {
                    break;
                }
            }
            // No match returns null. Otherwise steps back one; a match at position 0 gives -1 and
            // returns null.
            if (index >= videoList.size()) {
                return null;
            }
            // Example: vids [a, b, c] with currentVid "b" stop at 1, step back to 0 and return a.
            index--;

            if (index < 0) {
                return null;
            }
            VideoData videoData = videoList.get(index);
            fillWrapper(wrapper, videoData);
            return wrapper;
        }
        return null;
    }

    /**
     * 在视频列表中获取后某一个视频的实例
     * @param currentVid 参考视频的 vid
     * @return 参考视频的后一个视频的视频源，如果没有则返回 null
     */
    private VideoPlayInfo findNextVideoByVid(String currentVid) {
        VideoPlayInfo wrapper = new VideoPlayInfo();
        if (!CommonUtils.isEmptyCollection(videoList)) {

            // 该循环找到当前视频的索引
            int index = 0;
            for (; index < videoList.size(); index++) {
                String vid = videoList.get(index).vid;
                if (vid == null) {
                    continue;
                }
                if (vid.equals(currentVid)) {
                    break;
                }
            }
            // With no match the loop ends at size, so this gives size+1 and the check below
            // returns null, the same result as a match on the last entry.
            index++;

            // Example with vids [a, b, c]: "a" gives b, while "c" gives 3, which is past the end,
            // so the result is null.
            if (index >= videoList.size()) {
                return null;
            }
            VideoData videoData = videoList.get(index);
            fillWrapper(wrapper, videoData);
            return wrapper;
        }
        return null;
    }

    /**
     * Returns a new item built from position 0, or null for an empty list; setCurrentVideo copies
     * its skip settings.
     */
    private VideoPlayInfo getFirstVideo() {
        VideoPlayInfo wrapper = new VideoPlayInfo();
        if (!CommonUtils.isEmptyCollection(videoList)) {
            VideoData videoData = videoList.get(0);
            fillWrapper(wrapper, videoData);
        } else {
            wrapper = null;
        }

        return wrapper;
    }

    public int getVideoCount() {
        return CommonUtils.isEmptyCollection(videoList) ? 0 : videoList.size();
    }

    public int getListType() {
        return listType;
    }

    /**
     * 根据当前分集的 vid 在视频列表里获取视频的标题
     * @param currentVid 当前分集的 vid
     * @return 指定 vid 的视频标题，如果未找到或视频列表不存在该 vid，则返回空字符串
     */
    public String getTitleByVid(String currentVid) {
        // The loop does not stop at a match, so with repeated vids the last entry's title is
        // returned. TextUtils.equals also lets a null vid match an entry whose vid is null.
        if (CommonUtils.isEmptyCollection(videoList)) {
            return "";
        }
        String title = "";
        for (int i = 0; i < videoList.size(); i++) {
            if (TextUtils.equals(videoList.get(i).vid, currentVid)) {
                title = videoList.get(i).getStandardTitle();
            }
        }
        return title;
    }

    // 加载更多完成后，继续之前等待的播放
    public void resumePendingPlay() {
        // The refresh tasks call this after a page was appended. loadingMore means a
        // moveToNextVideo call found no next item and started this load, so the player goes on
        // now.
        if (loadingMore) {   // 当正在加载更多时，等待加载完毕后继续播放
            player.playNextVideo(false, false);
            loadingMore = false;
        } else if (endOfListReached) {
            // endNotified means a move failed while this load, started early from the last item,
            // was still running, so playback goes on here too. Otherwise only the preload slot is
            // refreshed with the new next item.
            if (endNotified) {
                player.playNextVideo(false, false);
            } else {
                preloadVideo = getNextVideo(currentVideo);
            }
            // Cleared so the next shortage can start a new load and record a new wait.
            endOfListReached = false;
            endNotified = false;
        }
    }

    public boolean isRestricted() {
        return restricted;
    }

    /**
     * 判断是否是自制剧栏目的播放模式
     * @return true-栏目播放模式，false-自制剧播放模式
     */
    public boolean isLanmuMode() {
        // Example: lid "L1", cid "C1" and channel "3" give true; an empty lid, a lid equal to the
        // cid, or channel "9" give false.
        return !TextUtils.isEmpty(getLid())
                && !TextUtils.equals(getLid(), getCid())
                && !TextUtils.equals(getChannelType(), "9");
    }

    /**
     * 将当前视频移动到传入的索引位置。索引的位置依赖视频列表中的位置
     * @param index 视频列表中的索引
     * @return true-移动成功，false-指定位置没有视频
     */
    public boolean moveToIndex(int index) {
        // buildVideoAt checks the index against the list. On success the preload slot gets the
        // entry before the new current one, and the load flags are not touched.
        VideoPlayInfo nextVideo = getVideoAt(index);
        if (nextVideo == null) {
            PlayerTracer.traceWarn(PLAY_SCHEDULE_DETAIL_DATACENTER_TRACE_TAG, currentVideo != null ? currentVideo.getVid() : "",
                    "moveToNextVideo, no next video");
            return false;
        }

        // 更新当前视频数据以及预置视频的数据
        currentVideo = nextVideo;
        preloadVideo = getPreviousVideo(currentVideo);
        PlayerTracer.traceWarn(PLAY_SCHEDULE_DETAIL_DATACENTER_TRACE_TAG, currentVideo != null ? currentVideo.getVid()
                        : "", "moveToNextVideo : current video : " + currentVideo + ", preload video : " + preloadVideo);
        return true;
    }

    /**
     * 移动到前一个视频位置
     * @return true-前一个视频实例获取成功，false-前一个视频并不存在或获取失败
     */
    public boolean moveToPreviousVideo() {
        // At the head of the list this returns false and, unlike moving forward, never asks for
        // another page.
        VideoPlayInfo previousVideo = getPreviousVideo(currentVideo);
        if (previousVideo == null) {
            PlayerTracer.traceWarn(PLAY_SCHEDULE_DETAIL_DATACENTER_TRACE_TAG,
                    currentVideo != null ? currentVideo.getVid() : "", "moveToNextVideo, no next video");
            return false;
        }

        // 更新当前视频数据以及预置视频的数据
        currentVideo = previousVideo;
        preloadVideo = getPreviousVideo(currentVideo);
        PlayerTracer.traceWarn(PLAY_SCHEDULE_DETAIL_DATACENTER_TRACE_TAG, (currentVideo != null ? currentVideo.getVid() : ""),
                "moveToNextVideo : current video : " + currentVideo + ", preload video : " + preloadVideo);
        return true;
    }

    /**
     * 移动到下一个视频位置，取不到时尝试加载更多
     * @return true-下一个视频实例获取成功，false-下一个视频并不存在或获取失败
     */
    public boolean moveToNextVideo() {
        // Example with vids [a, b] and a current: the first move makes b current, finds no
        // preload, sets endOfListReached and asks for the next page early. A second move finds no
        // next item, starts no load and sets endNotified. When the page arrives, resumePendingPlay
        // plays on and clears both flags.
        VideoPlayInfo nextVideo = getNextVideo(currentVideo);
        if (nextVideo == null) {
            // A load is started here only when neither the preload step nor an earlier failed move
            // has already set a flag for one.
            if (!endOfListReached && !loadingMore) {
                loadingMore = true;
                loadMoreVideos();
            }
            if (endOfListReached) {
                endNotified = true;
            }
            PlayerTracer.traceWarn(PLAY_SCHEDULE_DETAIL_DATACENTER_TRACE_TAG,
                    currentVideo != null ? currentVideo.getVid() : "", "moveToNextVideo, no next video");
            return false;
        }

        currentVideo = nextVideo;
        preloadVideo = getNextVideo(currentVideo);
        PlayerTracer.traceWarn(PLAY_SCHEDULE_DETAIL_DATACENTER_TRACE_TAG, currentVideo != null ? currentVideo.getVid() : "",
                "moveToNextVideo : current video : " + currentVideo + ", preload video : " + preloadVideo);

        // The new current item is the last loaded one, so the next page is requested now, before
        // playback reaches the end of the list.
        if (preloadVideo == null) {
            endOfListReached = true;
            loadMoreVideos();
        }
        return true;
    }

    /**
     * 直接通过 Bundle 对象更新当前视频的信息
     * @param bundleBean Bundle
     */
    public void setCurrentVideoFromBundle(VideoDetailBundleBean bundleBean) {

        // Changes currentVideo in place, so objects handed out earlier by getCurrentVideo see the
        // new values; preloadVideo is not recomputed here.
        VideoDetailBundleBean bundle = bundleBean;

        // 语音命令进入时，根据 vid 从视频列表补全视频信息
        if (TextUtils.equals(bundle.voicecommand, "INDEX_VIDEO_EPISODE")) {
            // For a voice command, the bundle itself is overwritten with the list entry's data; an
            // unknown vid leaves it as it was.
            VideoPlayInfo videoPlayInfo = getVideoByVid(bundle.vid);
            bundle = fillBundleFromVideo(bundle, videoPlayInfo);
        }

        // Skip times arrive as whole seconds in text: "90" gives 90000 ms, an empty value gives 0,
        // and text that is not a whole number makes Integer.parseInt throw NumberFormatException.
        if (!TextUtils.isEmpty(bundle.skipStart)) {
            currentVideo.setSkipStart(Integer.parseInt(bundle.skipStart) * 1000L);
        } else {
            currentVideo.setSkipStart(0L);
        }
        if (!TextUtils.isEmpty(bundle.skipEnd)) {
            currentVideo.setSkipEnd(Integer.parseInt(bundle.skipEnd) * 1000L);
        } else {
            currentVideo.setSkipEnd(0L);
        }
        // setVid, setCid and setLid ignore null, so null bundle values keep the old ids; the
        // setters after these store null as given.
        currentVideo.setVid(bundle.vid);
        currentVideo.setCid(bundle.cid);
        currentVideo.setLid(bundle.lid);
        currentVideo.setPid(bundle.pid);
        currentVideo.setSid(bundle.sid);
        currentVideo.setCompetitionID(bundle.competitionID);
        currentVideo.setMatchID(bundle.matchID);
        currentVideo.setViewID(bundle.viewID);
        currentVideo.setLiveTips(bundle.liveTips);
        currentVideo.setCoverTitle(bundle.coverTitle);
        currentVideo.setPicUrl(bundle.coverUrl);
        currentVideo.setVideoTitle(bundle.videoTitle);
        currentVideo.setLastVideo(bundle.isLastVideo);
        currentVideo.setFromDeepLink(bundle.deeplink);
        currentVideo.setExpansion(bundle.mExpansion);
        currentVideo.setFromPage(bundle.fromPage);
        currentVideo.setIndex(bundle.index);
        currentVideo.setSeekTime(bundle.seekTime);
        autoPlay = bundle.isAutoPlay;
    }

    /**
     * 将指定参数设置的指定数据设置为当前视频
     * @param lid 当前视频所属栏目 id
     * @param cid 当前视频所属 cid 剧集 id
     * @param vid 指定 vid
     * @param coverTitle 当前视频所属 cid 剧集名
     * @param videoTitle 当前视频标题
     * @param channelType 观看频道
     * @param isLastVideo 当前视频是否为 cid剧集 中的最后一个视频
     */
    public void setCurrentVideo(String lid, String cid, String vid, String coverTitle, String videoTitle, String channelType, boolean isLastVideo) {
        // Updates currentVideo in place, so fields not named here keep their earlier values;
        // setLid, setCid and setVid ignore null.
        currentVideo.setLid(lid);
        currentVideo.setCid(cid);
        currentVideo.setVid(vid);
        currentVideo.setCoverTitle(coverTitle);
        currentVideo.setVideoTitle(videoTitle);
        currentVideo.setChannelType(channelType);
        currentVideo.setLastVideo(isLastVideo);
        currentVideo.setPlayKey("0");
        // Skip times come from the list's first entry; with an empty list the earlier values stay.
        VideoPlayInfo video = getFirstVideo();
        if (video != null) {
            currentVideo.setSkipIntroEnabled(video.isSkipIntroEnabled());
            currentVideo.setSkipStart(video.getSkipStart());
            currentVideo.setSkipEnd(video.getSkipEnd());
        }
        // Null when vid is not in videoList or is its last entry.
        preloadVideo = getNextVideo(currentVideo);
        PlayerTracer.traceWarn(PLAY_SCHEDULE_DETAIL_DATACENTER_TRACE_TAG, vid,
                "setCurrentVideo from bean : current video : " + currentVideo + ", preload video : " + preloadVideo);
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public String getReportKey() {
        return reportKey;
    }

    public Map<String, String> getReportParams() {
        return reportParams;
    }

    public void setPlayer(VideoDetailPlaySchedule player) {
        this.player = player;
    }

    public void setRestricted(boolean isRestricted) {
        this.restricted = isRestricted;
    }

    public void setCoverDetail(CoverDetailBean coverDetail) {
        this.coverDetail = coverDetail;
    }

    public void setLanmuDetail(LanmuDetailBean lanmuDetailBean) {
        this.lanmuDetail = lanmuDetailBean;
    }

    public void setVideoList(ArrayList<VideoData> videoList) {
        this.videoList = videoList;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    /**
     * 获取当前视频所属的 Cid剧集 名称
     * @return cid剧集名称
     */
    public String getCoverTitle() {
        return currentVideo.getCoverTitle();
    }

    /**
     * 获取观看频道
     * @return 观看频道
     */
    public String getChannelType() {
        return currentVideo.getChannelType();
    }

    /**
     * 获取当前视频所属的 CID
     * @return CID
     */
    public String getCid() {
        return currentVideo.getCid();
    }

    /**
     * 获取当前视频的 competitionID
     * @return competitionID
     */
    public String getCompetitionID() {
        return currentVideo.getCompetitionID();
    }

    /**
     * 获取当前视频所属的栏目ID
     * @return 栏目ID
     */
    public String getLid() {
        return currentVideo.getLid();
    }

    /**
     * 获取当前视频所属的 matchID
     * @return matchID
     */
    public String getMatchID() {
        return currentVideo.getMatchID();
    }

    /**
     * 获取当前视频的 PID
     * @return PID
     */
    public String getPid() {
        return currentVideo.getPid();
    }

    /**
     * 获取当前视频 VID
     * @return VID
     */
    public String getVid() {
        return currentVideo.getVid();
    }

    /**
     * 获取当前视频的 wrapper
     * @return 当前视频的 wrapper
     */
    public VideoPlayInfo getCurrentVideo() {
        return currentVideo;
    }

    /**
     * 获取当前视频标题
     * @return 视频标题
     */
    public String getVideoTitle() {
        return currentVideo.getVideoTitle();
    }

    /**
     * 通过剧集获取视频位置
     * @param number 剧集
     * @return 视频位置，未找到则返回-1
     */
    public int findIndexByEpisode(int number) {
        // Scans from the end, so with repeated episode numbers the highest index wins. A null or
        // non-numeric episode makes parseInt throw, and that entry is skipped. Example: episode
        // "12" at index 4 with number 12 gives 4.
        if (CommonUtils.isEmptyCollection(videoList)) {
            return -1;
        }

        for (int i = videoList.size() - 1; i >= 0; i--) {
            String episode = videoList.get(i).getEpisode();
            try {
                if (Integer.parseInt(episode) == number) {
                    return i;
                }
            } catch (NumberFormatException e) {
                // ignore
            }
        }
        return -1;
    }

    /**
     * 获取传入的参数的对象的下一个视频实例
     * @param videoWrapper 需要获取下一个视频实例的参考视频对象
     * @return 参考视频的下一个视频对象，如取不到则返回 null
     */
    public VideoPlayInfo getNextVideo(VideoPlayInfo videoWrapper) {
        if (videoWrapper == null) {
            return null;
        }

        // Built fresh from the list on each call, so it reflects videoList as it is now.
        VideoPlayInfo nextVideo = findNextVideoByVid(videoWrapper.getVid());
        if (nextVideo != null) {
            return nextVideo;
        }

        return null;
    }

    @Override
    public String toString() {
        return "[VideoDetailDataCenter : vid=" + getVid() + ", cid=" + getCid()
                + ", lid=" + getLid() + ", playKey=" + getCurrentVideo().getPlayKey()
                + "]";
    }

    public CoverDetailBean getCoverDetail() {
        return coverDetail;
    }

    public LanmuDetailBean getLanmuDetail() {
        return lanmuDetail;
    }

    public VideoPlayInfo getPreloadVideo() {
        return preloadVideo;
    }

    /**
     * 获取视频列表对象
     * @return 视频列表
     */
    public ArrayList<VideoData> getVideoList() {
        // Returns the list object itself, so items added later by appendVideos show up in it.
        return videoList;
    }

    /**
     * 根据 VID 获取对应的视频
     * @param vid VID
     * @return 匹配的视频源
     */
    /**
     * The video of the loaded list with this vid, or null.
     */
    public VideoData findVideo(String vid) {
        // Returns the list's own VideoData object rather than a new play item; null entries are
        // passed over.
        for (VideoData videoData : videoList) {
            if (videoData != null && TextUtils.equals(videoData.getVid(), vid)) {
                return videoData;
            }
        }
        return null;
    }

    /**
     * Unlike findVideo, builds a new VideoPlayInfo from the first entry whose vid equals the
     * argument; an empty vid or an empty list gives null.
     */
    public VideoPlayInfo getVideoByVid(String vid) {
        if (TextUtils.isEmpty(vid)) {
            PlayerTracer.traceWarn(PLAY_SCHEDULE_DETAIL_DATACENTER_TRACE_TAG, vid,
                    "getVideoDataByVid vid is null");
            return null;
        }

        if (CommonUtils.isEmptyCollection(videoList)) {
            return null;
        }

        for (VideoData videoData: videoList) {
            if (vid.equals(videoData.vid)) {
                VideoPlayInfo videoPlayInfo = new VideoPlayInfo();
                fillWrapper(videoPlayInfo, videoData);
                return videoPlayInfo;
            }
        }
        PlayerTracer.traceWarn(PLAY_SCHEDULE_DETAIL_DATACENTER_TRACE_TAG, vid,
                "not found video data");
        return null;
    }
}
