/*
 * Converts each TVK net video info callback into a KTPlayerNetVideoInfo, stores it on the player
 * as playerNetVideoInfo and forwards it to the KT listener. After forwarding, it records the
 * current definition as the player's default. It then derives trial limits into the shared
 * PaidVideoTrialListenerHolder, which the completion adapter later reads, and notifies the trial
 * listener when they are limited. Finally it logs the info with the current vid and cid. A null
 * TVK info still yields an empty object for the listener, but the later steps then throw inside
 * the try and are only logged.
 */
package com.tencent.ktsdk.ktplayerkit.mediaplayer.tvklistener;

import com.tencent.ktsdk.ktplayerkit.api.player.IKTMediaPlayer;
import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerNetVideoInfo;
import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerVideoInfo;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.KtMediaPlayerInstance;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.PlayerInfoConverter;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.pay.PaidVideoTrialListenerHolder;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.pay.VideoTrialInfo;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.util.WanIpInfoManager;
import com.tencent.ktsdk.ktplayerkit.utils.KTPlayerLog;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.vinfo.TVKLiveVideoInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class NetVideoInfoAdapter extends BaseListener implements ITVKMediaPlayer.OnNetVideoInfoListener {
    private final IKTMediaPlayer.OnNetVideoInfoListener listener;
    /**
     * The trialInfo of this holder is replaced on each call; a null holder makes the trial and
     * logging steps fail inside the catch.
     */
    private final PaidVideoTrialListenerHolder trialHandler;

    public NetVideoInfoAdapter(KtMediaPlayerInstance player, IKTMediaPlayer.OnNetVideoInfoListener listener,
                               PaidVideoTrialListenerHolder trialHolder) {
        super(player);
        this.listener = listener;
        this.trialHandler = trialHolder;
    }

    @Override
    public final void onNetVideoInfo(ITVKMediaPlayer iTvkMediaPlayer, TVKNetVideoInfo tvkNetVideoInfo) {
        // Read before conversion; its play type selects the audio track path further down.
        KTPlayerVideoInfo videoInfo = mediaPlayer.getPlayerVideoInfo();
        final KTPlayerNetVideoInfo netVideoInfo = new KTPlayerNetVideoInfo();
        if (tvkNetVideoInfo != null) {
            netVideoInfo.setLive(tvkNetVideoInfo instanceof TVKLiveVideoInfo);
            // KTDefnInfo
            netVideoInfo.setCurDefinition(PlayerInfoConverter.toKtDefnInfo(tvkNetVideoInfo.getCurDefinition()));
            // KTDefnInfoList
            ArrayList<TVKNetVideoInfo.DefnInfo> defnInfoList = tvkNetVideoInfo.getDefinitionList();
            if (defnInfoList != null) {
                for (TVKNetVideoInfo.DefnInfo defnInfo : defnInfoList) {
                    final KTPlayerNetVideoInfo.DefnInfo ktDefnInfo = PlayerInfoConverter.toKtDefnInfo(defnInfo);
                    // Removing before adding means that whatever removeDefinition matches is
                    // stored once, with the later occurrence in the list taking its place.
                    netVideoInfo.removeDefinition(ktDefnInfo);
                    netVideoInfo.addDefinition(ktDefnInfo);
                }
            }
            netVideoInfo.setDanmuState(tvkNetVideoInfo.getDanmuState());
            // LIVE+VOD 通用
            netVideoInfo.setPrePlayTime(tvkNetVideoInfo.getPrePlayTime());
            netVideoInfo.setDuration(tvkNetVideoInfo.getDuration());
            netVideoInfo.setFileSize(tvkNetVideoInfo.getFileSize());
            netVideoInfo.setPayCh(tvkNetVideoInfo.getPayCh());
            netVideoInfo.setSt(tvkNetVideoInfo.getSt());
            netVideoInfo.setIsHevc(tvkNetVideoInfo.isHevc());
            netVideoInfo.setPLString(tvkNetVideoInfo.getPLString());
            netVideoInfo.setPLType(tvkNetVideoInfo.getPLType());
            netVideoInfo.setLnk(tvkNetVideoInfo.getLnk());
            netVideoInfo.setSwhdcp(tvkNetVideoInfo.getSwhdcp());
            netVideoInfo.setTitle(tvkNetVideoInfo.getTitle());
            netVideoInfo.setVid(tvkNetVideoInfo.getVid());
            netVideoInfo.setExem(tvkNetVideoInfo.getExem());
            netVideoInfo.setWanIP(tvkNetVideoInfo.getWanIP());
            {
                HashMap<Integer, String> videoDownloadHostMap = tvkNetVideoInfo.getVideoDownloadHostMap();
                if (videoDownloadHostMap != null) {
                    // Copies each host entry with its integer key; a null map adds nothing.
                    for (Map.Entry<Integer, String> entry : videoDownloadHostMap.entrySet()) {
                        netVideoInfo.addVideoDownloadHostItem(entry.getKey(), entry.getValue());
                    }
                }
            }
            netVideoInfo.setPrePlayCountPerDay(tvkNetVideoInfo.getPrePlayCountPerDay());
            netVideoInfo.setRestPrePlayCount(tvkNetVideoInfo.getRestPrePlayCount());
            netVideoInfo.setPay(tvkNetVideoInfo.getIsPay());
            netVideoInfo.setNeedPay(tvkNetVideoInfo.getNeedPay());
            netVideoInfo.setIretdetailcode(tvkNetVideoInfo.getIretDetailCode());
            netVideoInfo.setErrtitle(tvkNetVideoInfo.getErrtitle());
            netVideoInfo.setErrInfo(tvkNetVideoInfo.getErrInfo());
            netVideoInfo.setSubErrType(tvkNetVideoInfo.getSubErrType());
            netVideoInfo.setRetCode(tvkNetVideoInfo.getRetCode());
            // 排队
            netVideoInfo.setQueueStatus(tvkNetVideoInfo.getQueueStatus());
            netVideoInfo.setQueueRank(tvkNetVideoInfo.getQueueRank());
            netVideoInfo.setQueueVipJump(tvkNetVideoInfo.getQueueVipJump());
            netVideoInfo.setQueueSessionKey(tvkNetVideoInfo.getQueueSessionKey());
            // 回看
            netVideoInfo.setPlayBackStart(tvkNetVideoInfo.getPlayBackStart());
            netVideoInfo.setPlayBackTime(tvkNetVideoInfo.getPlayBackTime());
            netVideoInfo.setSvrTick(tvkNetVideoInfo.getSvrTick());
            //kt fps
            netVideoInfo.setCurFpsInfo(PlayerInfoConverter.toKtFpsInfo(tvkNetVideoInfo.getCurFpsInfo()));
            ArrayList<TVKNetVideoInfo.FpsInfo> fpsInfoList = tvkNetVideoInfo.getFpsInfoList();
            if (null != fpsInfoList) {
                for (TVKNetVideoInfo.FpsInfo fpsInfo : fpsInfoList) {
                    netVideoInfo.addFpsInfo(PlayerInfoConverter.toKtFpsInfo(fpsInfo));
                }
            }
            // 多音轨
            PlayerInfoConverter.NetVideoInfoSource.AudioTrackResult audioResult;
            // Play type 1 builds the audio track list here from the current definition's live
            // tracks; every other type, and a null video info, uses AudioTrackListBuilder.
            if (videoInfo != null && videoInfo.getPlayType() == 1) {
                //直播单独处理
                final PlayerInfoConverter.NetVideoInfoWrapper wrapper =
                        new PlayerInfoConverter.NetVideoInfoWrapper(tvkNetVideoInfo);
                // Without a wrapped info or a current definition, no audio result is produced and
                // no track info is saved.
                if (null != wrapper.netVideoInfo && null != wrapper.netVideoInfo.getCurDefinition()) {
                    final TVKNetVideoInfo.DefnInfo defnInfo = wrapper.netVideoInfo.getCurDefinition();
                    List<String> audioTracks = new ArrayList<>();
                    if (null != defnInfo) {
                        final List<String> liveAudioTracks = defnInfo.getLiveAudioTracks();
                        if (null != liveAudioTracks) {
                            for (int index = 0; index < liveAudioTracks.size(); index++) {
                                String track = liveAudioTracks.get(index);
                                // Only aac and atmos names pass the filter, and repeats are kept.
                                // If none pass, a single aac entry is added, so this path never
                                // builds an empty list.
                                if (null != track && (track.equals("aac") || track.equals("atmos"))) {
                                    audioTracks.add(track);
                                }
                            }
                        }
                    }
                    if (audioTracks.isEmpty()) {
                        audioTracks.add("aac");
                    }
                    // Codec 1 marks the aac entry as current and codec 2 the atmos entry; any
                    // other value leaves the choice to the fallback below.
                    int curAudio = defnInfo.getAudioCodec();
                    List<KTPlayerNetVideoInfo.AudioTrackInfo> _audioTrackInfoList = new ArrayList<>();
                    KTPlayerNetVideoInfo.AudioTrackInfo _curAudioTrackInfo = null;
                    for (int track_index = 0; track_index < audioTracks.size(); track_index++) {
                        switch (audioTracks.get(track_index)) {
                            case "aac":
                                KTPlayerNetVideoInfo.AudioTrackInfo audioTrackInfo1 = new KTPlayerNetVideoInfo.AudioTrackInfo();
                                audioTrackInfo1.setAudioType(1);
                                audioTrackInfo1.setAudioShowName("默认音效");
                                audioTrackInfo1.setAudioTrack("");
                                audioTrackInfo1.setAudioPrePlayTime(-1);
                                _audioTrackInfoList.add(audioTrackInfo1);
                                if (curAudio == 1) {
                                    _curAudioTrackInfo = audioTrackInfo1;
                                }
                                break;
                            case "atmos":
                                KTPlayerNetVideoInfo.AudioTrackInfo audioTrackInfo2 = new KTPlayerNetVideoInfo.AudioTrackInfo();
                                audioTrackInfo2.setAudioType(3);
                                audioTrackInfo2.setAudioShowName("杜比全景声");
                                audioTrackInfo2.setAudioTrack("db");
                                audioTrackInfo2.setAudioPrePlayTime(-1);
                                _audioTrackInfoList.add(audioTrackInfo2);
                                if (curAudio == 2) {
                                    _curAudioTrackInfo = audioTrackInfo2;
                                }
                                break;
                        }
                    }
                    // Example: tracks [atmos, aac] with codec 0 give [atmos type 3, aac type 1].
                    // The first entry is taken, then the loop replaces it with the last type-1
                    // entry, so aac becomes current.
                    if (_curAudioTrackInfo == null && _audioTrackInfoList.size() > 0) {
                        // 默认取第一个，有默认音效时取最后一个默认音效
                        _curAudioTrackInfo = _audioTrackInfoList.get(0);
                        for (KTPlayerNetVideoInfo.AudioTrackInfo audioTrackInfo : _audioTrackInfoList) {
                            if (audioTrackInfo.getAudioType() == 1) {
                                _curAudioTrackInfo = audioTrackInfo;
                            }
                        }
                    }
                    audioResult = new PlayerInfoConverter.NetVideoInfoSource.AudioTrackResult(_audioTrackInfoList, _curAudioTrackInfo);
                } else {
                    audioResult = null;
                }
            } else {
                audioResult = new PlayerInfoConverter.AudioTrackListBuilder(tvkNetVideoInfo).buildAudioTrackResult();
            }
            if (audioResult != null) {
                netVideoInfo.saveAudioTrackInfo(audioResult.tracks, audioResult.selectedTrack);
            }
        }
        // Stored on the player before the listener runs, so the listener and later readers see the
        // same converted object.
        mediaPlayer.playerNetVideoInfo = netVideoInfo;
        listener.onNetVideoInfo(mediaPlayer, netVideoInfo);
        try {
            // With a null tvkNetVideoInfo this call throws, and the catch at the end skips the
            // default definition, trial and logging steps.
            TVKNetVideoInfo.DefnInfo defnInfo = tvkNetVideoInfo.getCurDefinition();
            if (defnInfo != null) {
                mediaPlayer.defaultDefinition = defnInfo.getDefn();
            }
            // VideoTrialInfo
            {
                final PaidVideoTrialListenerHolder holder = this.trialHandler;
                final KtMediaPlayerInstance currentPlayer = mediaPlayer;
                // 更新试看信息
                {
                    VideoTrialInfo videoLimitInfo;
                    if (netVideoInfo.isLive()) {
                        // hasTrial holds only when isPay is not 1 and needPay is 1. Example: isPay
                        // 0, needPay 1 and prePlayTime 300 give trialDuration 300000 ms; otherwise
                        // the duration is -1.
                        boolean hasTrial = !(1 == netVideoInfo.getIsPay()
                                || 1 != netVideoInfo.getNeedPay());
                        long trialSec = (hasTrial ? netVideoInfo.getPrePlayTime() * 1000L : -1L);
                        VideoTrialInfo.VideoTrialInfoBuilder builder = new VideoTrialInfo.VideoTrialInfoBuilder();
                        builder.limitVid = hasTrial;
                        builder.limitDef = false;
                        builder.limitAudioTrack = false;
                        builder.trialDuration = trialSec;
                        builder.defnInfo = netVideoInfo.getCurDefinition();
                        builder.audioTrackInfo = netVideoInfo.getCurAudioTrackInfo();
                        videoLimitInfo = builder.build();
                        KTPlayerLog.info("KTPlayer-MP[TrialInfoParser]", "### onNetVideoInfo live : isPay ="
                                + netVideoInfo.getIsPay() + " needPay = " + netVideoInfo.getNeedPay()
                                + " prePlayTime(s) = " + netVideoInfo.getPrePlayTime()
                                + " videoLimitInfo = " + videoLimitInfo);
                    } else {
                        boolean limitVid;
                        boolean limitDef;
                        boolean limitAudioTrack;
                        long trialDuration;
                        // Exem 3 limits the definition and st 8 limits the video; either sets the
                        // duration to prePlayTime in milliseconds, else it stays -1. Example: st 8
                        // with prePlayTime 360 gives 360000.
                        limitDef = (3 == netVideoInfo.getExem());
                        trialDuration = (limitDef ? netVideoInfo.getPrePlayTime() * 1000L : -1L);
                        limitVid = (8 == netVideoInfo.getSt());
                        trialDuration = (limitVid ? netVideoInfo.getPrePlayTime() * 1000L : trialDuration);
                        KTPlayerNetVideoInfo.AudioTrackInfo _curAudioTrackInfo = netVideoInfo.getCurAudioTrackInfo();
                        // A pay-limited current audio track overrides that duration: the track's
                        // own preview time in milliseconds when the config allows audio track
                        // previews, else 0.
                        if (_curAudioTrackInfo != null && _curAudioTrackInfo.isPayLimit()) {
                            limitAudioTrack = true;
                            if (TVKMediaPlayerConfig.PlayerConfig.enable_audio_track_preview.getValue()) {
                                trialDuration = _curAudioTrackInfo.getAudioPrePlayTime() * 1000L;
                            } else { // 音轨不能预览
                                trialDuration = 0L;
                            }
                        } else {
                            limitAudioTrack = false;
                        }
                        VideoTrialInfo.VideoTrialInfoBuilder builder = new VideoTrialInfo.VideoTrialInfoBuilder();
                        builder.limitVid = limitVid;
                        builder.limitDef = limitDef;
                        builder.limitAudioTrack = limitAudioTrack;
                        builder.trialDuration = trialDuration;
                        builder.defnInfo = netVideoInfo.getCurDefinition();
                        builder.audioTrackInfo = _curAudioTrackInfo;
                        videoLimitInfo = builder.build();
                        KTPlayerLog.info("KTPlayer-MP[TrialInfoParser]", "### onNetVideoInfo vod videoLimitInfo = " + videoLimitInfo);
                    }
                    // Replaced on every call that gets this far, so the completion adapter sees
                    // the trial of the latest video.
                    holder.trialInfo = videoLimitInfo;
                }
                // Only limited trials reach the trial listener; unlimited ones are stored without
                // notice.
                if (holder.trialInfo.isLimited()) {
                    holder.getListener().onVideoTrialInfoFetched(currentPlayer, holder.trialInfo.hasTrial(), holder.trialInfo);
                }
            }
            // vinfo 日志记录的埋点
            String vid = "";
            String cid = "";
            // Empty vid and cid are logged when the player has no video info.
            KTPlayerVideoInfo _videoInfo = mediaPlayer.playerVideoInfo;
            if (null != _videoInfo) {
                vid = _videoInfo.getVid();
                cid = _videoInfo.getCid();
            }
            WanIpInfoManager.logVideoInfo(tvkNetVideoInfo, cid, vid);
        } catch (Throwable e) {
            KTPlayerLog.e(TAG, "onNetVideoInfo Exception:" + e.toString());
        }
    }
}
