/*
 * Tracks video preloads started through the player SDK's cache manager and decides whether the
 * newest one can serve the next playback. addPreloadTask stops the non-playing preloads, starts a
 * new one and records it as lastPreloadTask. updatePreloadTask flags the task whose vid is
 * playing, so later clears keep it running. checkPreloadOpenPlayer compares a playback request
 * with lastPreloadTask and drops the preloads when the vid, definition, user or age differ. The
 * task list and lastPreloadTask are shared state, guarded by the instance lock in those three
 * methods.
 */
package com.tencent.ktsdk.ktplayerkit.preload;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerUserInfo;
import com.tencent.ktsdk.ktplayerkit.api.preload.IKTPreloadModule;
import com.tencent.ktsdk.ktplayerkit.base.IPlayerKitModule;
import com.tencent.ktsdk.ktplayerkit.base.KitContext;
import com.tencent.ktsdk.ktplayerkit.base.config.obj.PlayerPreloadConfig;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.PlayerInfoConverter;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.para.PlayParamsBuilder;
import com.tencent.ktsdk.ktplayerkit.utils.KTPlayerLog;
import com.tencent.qqlive.tvkplayer.api.ITVKCacheMgr;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.bridge.ITVKProxyFactory;

import java.util.ArrayList;

public class PreloadModuleInstance implements IKTPreloadModule, IPlayerKitModule {
    /**
     * One started preload: the request it came from, its wall-clock start time in milliseconds and
     * the cache manager's id. updatePreloadTask sets playing.
     */
    static final class PreloadTask {
        public VideoInfo videoInfo;
        public KTPlayerUserInfo userInfo;
        public long preloadTime;
        public int preloadId;
        public boolean playing;

        private PreloadTask() {
        }
    }

    /**
     * Right after addPreloadTask, the list holds at most two tasks: one carried-over playing task
     * and the new preload.
     */
    private final ArrayList<PreloadTask> preloadTasks = new ArrayList<>();

    /**
     * Null when the SDK offers no proxy factory. Both places that use it check for null first.
     */
    private final ITVKCacheMgr cacheMgr;
    /**
     * The newest preload that started successfully. It becomes null when a clear removes it from
     * the list or when checkPreloadOpenPlayer finds a change.
     */
    PreloadTask lastPreloadTask;

    private PreloadModuleInstance() {
        ITVKProxyFactory factory = TVKSDKMgr.getProxyFactory();
        this.cacheMgr = (factory == null) ? null : factory.createCacheMgr();
    }

    /**
     * Stops every non-playing task by its preload id, then rebuilds the list with only the playing
     * task. If several tasks are flagged playing, only the last one found survives, and null
     * entries are dropped. Both callers hold the instance lock.
     */
    private void clearPreloadTasks() {
        PreloadTask playingTask = null;
        for (int i = 0; i < preloadTasks.size(); i++) {
            PreloadTask preloadTask = preloadTasks.get(i);
            if (preloadTask != null) {
                if (preloadTask.playing) {
                    KTPlayerLog.info("KTPlayer-PL[PreloadModuleInstance]", "### clearPreloadTask playing preloadId:" + preloadTask.preloadId);
                    playingTask = preloadTask;
                } else {
                    KTPlayerLog.info("KTPlayer-PL[PreloadModuleInstance]", "### clearPreloadTask close preloadId:" + preloadTask.preloadId);
                    if (cacheMgr != null) {
                        cacheMgr.stopPreloadById(preloadTask.preloadId);
                    }
                }
            }
        }
        preloadTasks.clear();
        if (playingTask != null) {
            preloadTasks.add(playingTask);
        }
    }

    /**
     * Returns -1 for a missing vid or a missing cache manager, otherwise the id from the cache
     * manager. A non-positive id is returned as is and not recorded, and lastPreloadTask keeps the
     * previous task only while that task is still listed.
     */
    @Override
    public synchronized int addPreloadTask(VideoInfo videoInfo, KTPlayerUserInfo userInfo) {
        if ((videoInfo == null) || TextUtils.isEmpty(videoInfo.vid)) {
            KTPlayerLog.error("KTPlayer-PL[PreloadModuleInstance]", "### addPreloadTask videoInfo wrong.");
            return -1;
        }

        int preloadId;
        if (cacheMgr == null) {
            KTPlayerLog.error("KTPlayer-PL[PreloadModuleInstance]", "### addPreloadTask mCacheMgr null.");
            preloadId = -1;
        } else {
            KTPlayerLog.info("KTPlayer-PL[PreloadModuleInstance]", "### addPreloadTask vid:" + videoInfo.vid);
            KTPlayerLog.info("KTPlayer-PL[PreloadModuleInstance]", "### addPreloadTask vidDef:" + videoInfo.vidDef);
            KTPlayerLog.info("KTPlayer-PL[PreloadModuleInstance]", "### addPreloadTask isCharge:" + videoInfo.isCharge);
            KTPlayerLog.info("KTPlayer-PL[PreloadModuleInstance]", "### addPreloadTask startPos:" + videoInfo.startPos);

            // Clearing before starting keeps at most one other preload alive, the one being
            // played, whose download is left running.
            clearPreloadTasks();
            // When the previous preload was just stopped, it is forgotten, so
            // checkPreloadOpenPlayer cannot match a request against a cancelled preload.
            if (!preloadTasks.contains(lastPreloadTask)) {
                lastPreloadTask = null;
            }

            TVKPlayerVideoInfo preInfo = new TVKPlayerVideoInfo();
            preInfo.setVid(videoInfo.vid);
            preInfo.setNeedCharge(videoInfo.isCharge);
            preInfo.setPlayType(2);

            PlayParamsBuilder playParamsBuilder = new PlayParamsBuilder(videoInfo.vidDef, false, false);
            playParamsBuilder.build().applyTo(preInfo);

            TVKUserInfo tvkUserInfo = PlayerInfoConverter.toTvkUserInfo(userInfo);

            ITVKCacheMgr.CacheParam cacheParam = new ITVKCacheMgr.CacheParam();
            cacheParam.setStarTimeMS(videoInfo.startPos);
            cacheParam.setEndTimeMS(videoInfo.endPos);
            Context context = KitContext.Holder.getInstance().context;
            preloadId = cacheMgr.preLoadVideoById(context, tvkUserInfo, preInfo, videoInfo.vidDef, cacheParam);
            KTPlayerLog.info("KTPlayer-PL[PreloadModuleInstance]", "### addPreloadTask preloadId:" + preloadId);

            // The earlier non-playing preloads are already stopped at this point, so a failed
            // start still loses them.
            if (preloadId <= 0) {
                return preloadId;
            }

            PreloadTask preloadTask = new PreloadTask();
            preloadTask.videoInfo = videoInfo;
            preloadTask.userInfo = userInfo;
            // Wall-clock start time, which checkPreloadOpenPlayer later uses to expire the
            // preload.
            preloadTask.preloadTime = System.currentTimeMillis();
            preloadTask.preloadId = preloadId;
            preloadTasks.add(preloadTask);
            lastPreloadTask = preloadTask;
        }
        return preloadId;
    }

    @Override
    public boolean canPreloadNext(int curEpisodePosition, int curPositionMs) {
        PlayerPreloadConfig cfg = PlayerPreloadConfig.getData();

        if (!cfg.enabled) {
            return false;
        }

        if (curPositionMs < cfg.preloadThreshold) {
            return false;
        }

        return !(curEpisodePosition > cfg.episodePreloadThreshold);
    }

    /**
     * Flags as playing each task whose vid equals playVid ignoring case, and clears the flag on
     * every other task. An empty vid leaves all flags unchanged.
     */
    public final synchronized void updatePreloadTask(String playVid) {
        if (TextUtils.isEmpty(playVid)) {
            return;
        }

        for (int i = 0; i < preloadTasks.size(); i++) {
            PreloadTask preloadTask = preloadTasks.get(i);
            if (preloadTask != null) {
                preloadTask.playing = false;
                if (preloadTask.videoInfo != null) {
                    if (playVid.equalsIgnoreCase(preloadTask.videoInfo.vid)) {
                        preloadTask.playing = true;
                        KTPlayerLog.info("KTPlayer-PL[PreloadModuleInstance]", "### updatePreloadTask playing preloadId: " + preloadTask.preloadId + ", preloadVid: " + preloadTask.videoInfo.vid);
                    }
                }
            }
        }
    }

    /**
     * Checks the video, then the user, then the age, and stops at the first difference. Any
     * difference stops the non-playing preloads and forgets lastPreloadTask. A full match leaves
     * the list and lastPreloadTask as they are.
     */
    public final synchronized void checkPreloadOpenPlayer(VideoInfo playVideoInfo, KTPlayerUserInfo playUserInfo) {
        if (lastPreloadTask == null || lastPreloadTask.videoInfo == null) {
            KTPlayerLog.info("KTPlayer-PL[PreloadModuleInstance]", "### no preload task to check.");
            return;
        }

        boolean isChange = false;

        // Video Change ?
        boolean isVideoInfoChange = false;
        VideoInfo preloadVideoInfo = lastPreloadTask.videoInfo;
        if (preloadVideoInfo == null) {
            KTPlayerLog.error("KTPlayer-PL[PreloadModuleInstance]", "### isVideoInfoChange playVideoInfo or preloadVideoInfo null.");
            isVideoInfoChange = true;
        } else {
            String playVid = playVideoInfo.vid;
            String playDef = playVideoInfo.vidDef;
            String preloadVid = preloadVideoInfo.vid;
            String preloadDef = preloadVideoInfo.vidDef;
            KTPlayerLog.info("KTPlayer-PL[PreloadModuleInstance]", "### isVideoInfoChange playVid:" + playVid);
            KTPlayerLog.info("KTPlayer-PL[PreloadModuleInstance]", "### isVideoInfoChange preloadVid:" + preloadVid);
            KTPlayerLog.info("KTPlayer-PL[PreloadModuleInstance]", "### isVideoInfoChange playDef:" + playDef);
            KTPlayerLog.info("KTPlayer-PL[PreloadModuleInstance]", "### isVideoInfoChange preloadDef:" + preloadDef);

            boolean isVidEqual = false;
            // An empty play vid never counts as equal, even to an empty preload vid.
            if ((!TextUtils.isEmpty(playVid)) && playVid.equalsIgnoreCase(preloadVid)) {
                isVidEqual = true;
            }

            boolean isDefEqual = false;
            // Definitions match ignoring case, or when both are empty or null. For example, "HD"
            // and "hd" match, "" and null match, but "" and "hd" do not.
            if ((!TextUtils.isEmpty(playDef)) && playDef.equalsIgnoreCase(preloadDef)) {
                isDefEqual = true;
            } else if (TextUtils.isEmpty(playDef) && TextUtils.isEmpty(preloadDef)) {
                isDefEqual = true;
            }

            if (isVidEqual && isDefEqual) {
                isVideoInfoChange = false;
                KTPlayerLog.info("KTPlayer-PL[PreloadModuleInstance]", "### isVideoInfoChange not change.");
            } else {
                isVideoInfoChange = true;
                KTPlayerLog.info("KTPlayer-PL[PreloadModuleInstance]", "### isVideoInfoChange change.");
            }
        }

        if (isVideoInfoChange) {
            isChange = true;
        } else {
            // User Change ?
            boolean isUserInfoChange = false;
            KTPlayerUserInfo preloadUserInfo = lastPreloadTask.userInfo;
            // The same reference, including both null, counts as unchanged. Otherwise equalsTo
            // decides, and a null play user against a non-null preload user is a change.
            if ((playUserInfo == preloadUserInfo) || ((playUserInfo != null) && playUserInfo.equalsTo(preloadUserInfo))) {
                isUserInfoChange = false;
            } else {
                isUserInfoChange = true;
            }

            if (isUserInfoChange) {
                isChange = true;
            } else {
                // Timeout ?
                boolean isPreloadTimeout = false;
                long preloadTime = lastPreloadTask.preloadTime;
                long playTime = System.currentTimeMillis();

                KTPlayerLog.info("KTPlayer-PL[PreloadModuleInstance]", "### isPreloadTimeout playTime:" + playTime);
                KTPlayerLog.info("KTPlayer-PL[PreloadModuleInstance]", "### isPreloadTimeout preloadTime:" + preloadTime);

                // A non-positive stored time, or a clock that has not moved forward since the
                // preload, is treated as expired.
                if ((preloadTime > 0) && ((playTime - preloadTime) > 0)) {
                    // Whole seconds, truncated. For example, 1,199,999 ms gives 1199 and is still
                    // usable, while 1,200,000 ms gives 1200 and expires.
                    long subTime = (playTime - preloadTime) / 1000;
                    // a preload stays usable for 1200 seconds
                    if (subTime < 1200) {
                        isPreloadTimeout = false;
                        KTPlayerLog.info("KTPlayer-PL[PreloadModuleInstance]", "### isPreloadTimeout not timeout");
                    } else {
                        isPreloadTimeout = true;
                        KTPlayerLog.info("KTPlayer-PL[PreloadModuleInstance]", "### isPreloadTimeout timeout.");
                    }
                } else {
                    isPreloadTimeout = true;
                    KTPlayerLog.info("KTPlayer-PL[PreloadModuleInstance]", "### isPreloadTimeout timeout.");
                }

                if (isPreloadTimeout) {
                    isChange = true;
                } else {
                    isChange = false;
                }
            }
        }
        KTPlayerLog.info("KTPlayer-PL[PreloadModuleInstance]", "### checkPreloadOpenPlayer isChange = " + isChange);
        if (isChange) {
            // Stops the non-playing preloads. A task still flagged playing stays in the list even
            // though lastPreloadTask is cleared.
            clearPreloadTasks();
            lastPreloadTask = null;
        } else {
            KTPlayerLog.info("KTPlayer-PL[PreloadModuleInstance]", "### checkPreloadOpenPlayer use preload.");
        }
    }
}
