/*
 * Turns the app's VideoInfo2 metadata into the request objects the player SDK takes: a full
 * KTPlayerVideoInfo for opening playback, and a preload VideoInfo for the next episode.
 * buildVideoInfo mixes in stored settings and the current audio focus state from AudioFocusHelper.
 * Only static methods; the private constructor blocks instances.
 */
package com.tencent.qqliveaudiobox.player.wrapper;

import android.text.TextUtils;

import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerAudioAttributes;
import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerUserInfo;
import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerVideoInfo;
import com.tencent.ktsdk.ktplayerkit.api.player.data.KtPlayerAudioPreferredDevice;
import com.tencent.ktsdk.ktplayerkit.api.preload.IKTPreloadModule;
import com.tencent.qqlive.paylogic.util.PayActionUtil;
import com.tencent.qqlive.utils.CommonUtils;
import com.tencent.qqliveaudiobox.kv.config.BooleanKvConfig;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.VideoPayType;
import com.tencent.qqliveaudiobox.player.meta.VideoInfo2;
import com.tencent.qqliveaudiobox.player.utils.AudioFocusHelper;
import com.tencent.smartscreen.video.api.VideoServiceLocator;

public final class PlayerInfoHelper {
    private static final String TAG = "KTPlayerVideoInfoHelper";

    private PlayerInfoHelper() {

    }

    /**
     * Each call makes a fresh KTPlayerVideoInfo and reads the skip-start setting and audio focus
     * state at that moment, so two calls can differ if those change in between; isDtReportEnabled
     * only controls whether the previous vid is passed on.
     */
    public static KTPlayerVideoInfo buildVideoInfo(VideoInfo2 videoMeta, boolean isDtReportEnabled) {
        KTPlayerVideoInfo videoInfo = new KTPlayerVideoInfo();
        videoInfo.setPlayType(videoMeta.getPlayType());
        // A pid video (a live stream) is asked for by its pid, and no cid is set.
        if (videoMeta.isPidVideo()) {
            videoInfo.setVid(videoMeta.getPid());
            videoInfo.setPid(videoMeta.getPid());
        } else {
            videoInfo.setCid(videoMeta.getCid());
            videoInfo.setVid(videoMeta.getVid());
        }

        // With an Unknown pay type the need-charge flag is left unset, so the SDK keeps its own
        // default instead of a guessed value.
        if (videoMeta.getPayType() != VideoPayType.Unknown) {
            videoInfo.setNeedCharge(PayActionUtil.isSpecialPayState(videoMeta.getPayType().getCode()));
        }

        // Reads the stored "key_skip_start_video" setting, falling back to true when nothing is
        // stored, and passes it as the "skip_start_end" config string "true" or "false".
        BooleanKvConfig booleanKvConfig = new BooleanKvConfig("key_skip_start_video", Boolean.TRUE);
        boolean isSkipStartVideo = booleanKvConfig.get();
        TvLog.info(TAG, "key_skip_start_video=" + isSkipStartVideo);
        videoInfo.addConfigMap("skip_start_end", String.valueOf(isSkipStartVideo));

        // The previous vid is added only when reporting is enabled and the value is non-empty.
        if (isDtReportEnabled && !CommonUtils.isEmptyText(videoMeta.getPreviousVid())) {
            videoInfo.addConfigMap("vinfo_key_previd", videoMeta.getPreviousVid());
        }

        if (videoMeta.hasNext()) {
            videoInfo.addConfigMap("next_vid", videoMeta.getNextVid());
            // The next cid comes from getCidSafe rather than getCid, unlike the cid set above.
            videoInfo.addConfigMap("next_cid", videoMeta.getCidSafe());
        }

        //在config中添加HistoryVid的参数，会进行断点续播
        if (!CommonUtils.isEmptyText(videoMeta.getHistoryVid())) {
            videoInfo.addConfigMap("historyVid", videoMeta.getHistoryVid());
            videoInfo.addProxyExtraMap("play_history_vid", videoMeta.getHistoryVid());
        }

        // Definition source and pay type code are always sent as strings, even when the pay type
        // is Unknown.
        videoInfo.addExtraRequestParamsMap("defnsrc", String.valueOf(videoMeta.getDefinitionSource()));
        videoInfo.addConfigMap("paytype", String.valueOf(videoMeta.getPayType().getCode()));

        // Only the episode ids "historyPage" and "external" set a business id; any other value
        // leaves the SDK default.
        if (TextUtils.equals(videoMeta.getEpisodeId(), "historyPage")) {
            videoInfo.setBizId(21500200);

        } else if (TextUtils.equals(videoMeta.getEpisodeId(), "external")) {
            // 外部打开
            videoInfo.setBizId(21500100);
        }

        if (videoMeta.getAudioTrack() != null) {
            // A track whose audio type is 1 adds no "track" config, so the player picks its own
            // track.
            if (videoMeta.getAudioTrack().getAudioType() != 1) {
                videoInfo.addConfigMap("track", videoMeta.getAudioTrack().getAudioTrack());
            }
        }

        int usage = AudioFocusHelper.getInstance().getFocusUsage();
        TvLog.info(TAG, "setUsage:" + usage);
        // A focus usage of -1 means no audio attributes are set; otherwise getFocusUsage is called
        // a second time for the builder, so both reads must agree.
        if (usage != -1) {
            KTPlayerAudioAttributes audioAttributes = new KTPlayerAudioAttributes().setUsage(AudioFocusHelper.getInstance().getFocusUsage()).setContentType(AudioFocusHelper.getInstance().getFocusContentType());
            videoInfo.setAudioAttributes(audioAttributes);
        }

        //输出设备
        KtPlayerAudioPreferredDevice device = KtPlayerAudioPreferredDevice.create(AudioFocusHelper.getInstance().getAudioDevice());
        // The preferred output device is set on every call, whatever the focus usage was.
        videoInfo.setAudioPreferredDevice(device);

        TvLog.debug(TAG, "videoInfo.getFromPage()=" + videoMeta.getEpisodeId());
        return videoInfo;
    }

    /**
     * 下一个集数封装的视频对象
     *
     * @param videoInfo 视频信息
     * @return VideoInfo 返回给底层使用
     */
    public static IKTPreloadModule.VideoInfo buildPreloadVideoInfo(VideoInfo2 videoInfo) {
        // Only the vid is the next episode's; the try-play start and end, and the definition key,
        // come from the current video, so the preload assumes the next episode uses the same
        // values.
        IKTPreloadModule.VideoInfo result = new IKTPreloadModule.VideoInfo();
        result.vid = videoInfo.getNextVid();
        result.startPos = videoInfo.getTryPlayStart();
        result.endPos = videoInfo.getTryPlayEnd();
        result.vidDef = videoInfo.getCurrentDefinition().getKey();
        // Any pay type other than PayType_FreeForAll counts as charged, Unknown included.
        result.isCharge = videoInfo.getPayType() != VideoPayType.PayType_FreeForAll;
        return result;
    }

    /**
     * 获取当前账号登录信息
     */
    public static KTPlayerUserInfo getUserInfo() {
        // Delegates to the player kit service, so the user info reflects whichever account the
        // service currently holds.
        return VideoServiceLocator.getPlayerKitService().getUserInfo();
    }
}
