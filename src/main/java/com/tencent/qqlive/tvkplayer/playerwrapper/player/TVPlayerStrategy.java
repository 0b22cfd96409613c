/*
 * Picks an ordered list of player type codes for one playback and builds a player from such a
 * list. selectPlayers hands both info objects to PlayerSelector.getPlayerList, which runs
 * buildPlayerChain: a fixed sequence of rules where the first one returning a non-null list wins.
 * getPlayerList then drops a configured forbidden type and may cut the list to its first entry.
 * createPlayer turns a list into a core-type queue passed at construction and a video-decoder-type
 * queue set on the built player. Every member is static and keeps no state between calls.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.tools.utils.DeviceInfo2;
import com.tencent.qqlive.tvkplayer.tools.utils.DisplayUtils;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger;
import com.tencent.thumbplayer.api.manager.TPMgr;
import com.tencent.thumbplayer.api.optionalparam.TPOptionalParam;
import com.tencent.thumbplayer.api.player.TPPlayerConstructParams;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 播放器策略选择
 */
class TVPlayerStrategy {

    private static final String TAG = "TVKPlayer[TVPlayerStrategy]";

    /**
     * Delegates to getPlayerStateType, so the result is 2, 1 or 0 by the checks made there.
     */
    @SuppressLint("WrongConstant")
    public static int stateToPlayerType(TVKPlayerState state) {
        return PlayerSelector.getPlayerStateType(state);
    }

    /**
     * 从配置中获取播放器类型
     *
     * @param type 播放器类型
     * @return 播放器类型值
     */
    private static int toPlayerType(String type) {
        // Matching ignores case, and any other text falls through to 1: "system", an empty config,
        // an unknown word or null all give 1. For example "SELF_SOFT" gives 3.
        if ("self".equalsIgnoreCase(type)) {
            return 2;
        } else if ("self_soft".equalsIgnoreCase(type)) {
            return 3;
        } else {
            return 1;
        }
    }

    /**
     * 播放器选择策略
     * 根据播放准入信息以及网络请求信息，确定优先选择的播放器类型列表
     *
     * @param videoInfo 播放准入信息
     * @param netVideoInfo 网络请求信息
     */
    static List<Integer> selectPlayers(TVKPlayerVideoInfo videoInfo, TVKNetVideoInfo netVideoInfo) {
        // Entries may repeat, and the list can be cut down after the rule chain runs. For example
        // a Dolby stream with config "self" yields [2, 2, 1] before any trimming.
        return PlayerSelector.getPlayerList(videoInfo, netVideoInfo);
    }

    static int checkState(TVKPlayerState state) {
        // Gives 0 while the state is below 4 and 1 otherwise.
        return PlayerSelector.getStateCode(state);
    }

    /**
     * Each requested type becomes one core-type entry, and self types also add one decoder-type
     * entry: 2 gives core 2 with decoder 102, 3 gives core 2 with decoder 101, and 1 gives core 1
     * with no decoder entry. Other values are ignored. For example [1, 2, 3] gives cores [1, 2, 2]
     * and decoders [102, 101]. The decoder queue lines up only with the self entries, not with
     * every core entry.
     */
    public static MediaPlayerControl createPlayer(final Context context, final Looper looper, final List<Integer> playerTypes) {
        ArrayList<Integer> coreTypes = new ArrayList<Integer>();
        ArrayList<Integer> videoDecoderTypes = new ArrayList<Integer>();

        // 播放器类型：1 - system，2 - self，3 - self_soft
        for (int playerType : playerTypes) {
            switch (playerType) {
                case 2: {
                    coreTypes.add(2);
                    videoDecoderTypes.add(102);
                    break;
                }
                case 3: {
                    coreTypes.add(2);
                    videoDecoderTypes.add(101);
                    break;
                }
                case 1: {
                    coreTypes.add(1);
                }
                default:
                    break;
            }
        }

        TPPlayerConstructParams params = new TPPlayerConstructParams();
        if (coreTypes.size() > 0) {
            // The core-type queue is attached only when at least one known type was seen, so an
            // empty or all-unknown list builds with bare construct params.
            params.addOptionalParam(TPOptionalParam.buildQueueInt("construct_id_queue_int_core_type", toIntArray(coreTypes)));
        }

        MediaPlayerControl playerControl = PlayerFactory.createPlayer(context, looper, params);
        if (videoDecoderTypes.size() > 0) {
            // The decoder queue is set on the player instance, so this step has to come after the
            // player is built. It is skipped when only system types were requested.
            playerControl.setOptionalParam(TPOptionalParam.buildQueueInt("optional_id_before_queue_int_video_decoder_type", toIntArray(videoDecoderTypes)));
        }

        return playerControl;
    }

    private static int[] toIntArray(ArrayList<Integer> list) {
        // Copies the values in list order, so the queue order matches the order of the priority
        // list.
        int[] arr = new int[list.size()];

        for (int idx = 0; idx < list.size(); ++idx) {
            arr[idx] = list.get(idx);
        }

        return arr;

    }

    static class PlayerTypeMapper {
        /**
         * Returns the same number for 0, 1 and 2, and null for any other code.
         */
        public static Integer mapCode(int playerType) {
            Integer ret = null;

            switch (playerType) {
                case 0: {
                    ret = 0;
                    break;
                }
                case 1: {
                    ret = 1;
                    break;
                }
                case 2: {
                    ret = 2;
                    break;
                }
                default:
                    break;
            }

            return ret;
        }
    }

    static class PlayerSelector {
        /**
         * 移除指定类型的播放器
         */
        static void removeType(List<Integer> players, int type) {
            if (players != null && players.size() != 0) {
                Iterator<Integer> iterator = players.iterator();
                while (iterator.hasNext()) {
                    // The Integer is unboxed before the comparison, so this compares values and
                    // not references.
                    if (iterator.next() == type) {
                        iterator.remove();
                    }
                }

                //如果只剩软解播放器，也要继续添加播放器
                boolean isFfmpegList = players.size() == 1 && players.get(0) == 3;
                if (players.isEmpty() || isFfmpegList) {
                    if (type == 1) {
                        players.add(2);
                    } else {
                        players.add(1);
                    }
                }
            }
        }

        // 获取实际播放的播放器类型
        static int getPlayerStateType(TVKPlayerState state) {
            // Order matters: extra 1002 wins over suspend 107. Every other state, whether below 4
            // or not, maps to 0.
            if (state.hasExtra(1002)) {
                return 2;
            }

            if (state.suspendIs(107)) {
                return 1;
            }
            if(state.less(4)){
                return 0;
            }
            return 0;
        }

        static String getDolbyPlayerConfig(TVKPlayerVideoInfo videoInfo) {
            // Play types 2 and 3 read the Dolby player config, and type 1 reads the live Dolby
            // config. Any other type gives "", which toPlayerType turns into 1. hdr10Players reads
            // its player type through this method.
            boolean isVodType = videoInfo.getPlayType() == 2;
            boolean isLocalDolbyType = videoInfo.getPlayType() == 3 || isVodType;
            boolean isLive = videoInfo.getPlayType() == 1;

            if (isLocalDolbyType) {
                return TVKMediaPlayerConfig.PlayerConfig.dolby_player.getValue();
            } else if (isLive) {
                return TVKMediaPlayerConfig.PlayerConfig.live_dolby_player.getValue();
            } else {
                return "";
            }
        }

        static String getUhdPlayerConfig(TVKPlayerVideoInfo videoInfo) {
            //获取配置参数
            String config = TVKMediaPlayerConfig.PlayerConfig.uhd_player.getValue();
            TVKLogger.i(TAG, "getUhdPlayerConfig:[" + config.toString() + "]");

            return config;
        }

        static String getDolbyConfigForNet(TVKPlayerVideoInfo videoInfo, TVKNetVideoInfo netVideoInfo) {
            // Returns the same choice as getDolbyPlayerConfig; netVideoInfo is not read.
            boolean isVodType = videoInfo.getPlayType() == 2;
            boolean isLocalDolbyType = videoInfo.getPlayType() == 3 || isVodType;
            boolean isLive = videoInfo.getPlayType() == 1;

            if (isLocalDolbyType) {
                return TVKMediaPlayerConfig.PlayerConfig.dolby_player.getValue();
            } else if (isLive) {
                return TVKMediaPlayerConfig.PlayerConfig.live_dolby_player.getValue();
            } else {
                return "";
            }
        }

        static List<Integer> dolbyPlayers(TVKPlayerVideoInfo videoInfo, TVKNetVideoInfo netVideoInfo) {
            // A null result means "no Dolby rule applies", and buildPlayerChain then moves on to
            // the next rule.
            if (videoInfo == null || netVideoInfo == null) {
                return null;
            }

            final boolean isDolbyVideo = isDolbyVideo(videoInfo, netVideoInfo);
            final boolean isDolbyAudio = isDolbyAudio(videoInfo, netVideoInfo);
            final String playerConfig = getDolbyConfigForNet(videoInfo, netVideoInfo);

            if (isDolbyAudio || isDolbyVideo) {
                // The configured type is listed twice, and a self type also gets system as a third
                // fallback. So "self" gives [2, 2, 1], "self_soft" gives [3, 3] and "system" gives
                // [1, 1].
                final int playerType = toPlayerType(playerConfig);
                final ArrayList<Integer> players = new ArrayList<Integer>();
                players.add(playerType);
                players.add(playerType);
                if (playerType == 2) {
                    players.add(1);
                }

                return players;
            } else {
                return null;
            }
        }

        static List<Integer> drmPlayers(TVKPlayerVideoInfo videoInfo, TVKNetVideoInfo netVideoInfo) {
            if (videoInfo == null || netVideoInfo == null) {
                return null;
            }

            if (!isDrmProtected(netVideoInfo)) {
                return null;
            }

            final ArrayList<Integer> players = new ArrayList<Integer>();
            // Protected content always gets a single-entry list holding only the self player.
            players.add(2);

            return players;
        }

        static List<Integer> hdr10Players(TVKPlayerVideoInfo videoInfo, TVKNetVideoInfo netVideoInfo) {
            if (videoInfo == null || netVideoInfo == null) {
                return null;
            }
            // The definition is checked here because isHdr10 dereferences it without a null check.
            if (netVideoInfo.getCurDefinition() == null) {
                TVKLogger.e(TAG, "getHDR10Player, unknwon err.");
                return null;
            }

            if (!isHdr10(netVideoInfo)) {
                return null;
            }

            // The player type comes from the Dolby config for this play type, not from a separate
            // HDR10 setting, and it is listed twice.
            final int playerType = toPlayerType(getDolbyPlayerConfig(videoInfo));
            final ArrayList<Integer> players = new ArrayList<Integer>();
            players.add(playerType);
            players.add(playerType);

            return players;
        }

        static String getVodPlayerConfig(TVKPlayerVideoInfo videoInfo, TVKNetVideoInfo netVideoInfo) {
            //vod支持获取h265开关
            boolean h265Support = false;
            // A null netVideoInfo is tolerated and treated as non-HEVC, but videoInfo is
            // dereferenced and must not be null.
            if (null != netVideoInfo) {
                h265Support = netVideoInfo.isHevc();
            }

            final boolean isLive = videoInfo.getPlayType() == 1;
            final boolean isLoop = videoInfo.getPlayType() == 8;
            String vodPlayerType;

            // Live uses the HEVC or plain live config, and loop (type 8) uses the loop config
            // whatever the codec. Every other play type, including 2 and 3, uses the HEVC or plain
            // VOD config.
            if (isLive) {
                vodPlayerType = h265Support ? TVKMediaPlayerConfig.PlayerConfig.live_hevc_player.getValue() : TVKMediaPlayerConfig.PlayerConfig.live_player.getValue();
            } else if (isLoop) {
                vodPlayerType = TVKMediaPlayerConfig.PlayerConfig.loop_player.getValue();
            } else {
                vodPlayerType = h265Support ? TVKMediaPlayerConfig.PlayerConfig.hevc_player.getValue() : TVKMediaPlayerConfig.PlayerConfig.vod_player.getValue();
            }

            return vodPlayerType;
        }

        static List<Integer> uhdPlayers(TVKPlayerVideoInfo videoInfo, TVKNetVideoInfo netVideoInfo) {
            if (videoInfo == null || netVideoInfo == null) {
                return null;
            }
            if (netVideoInfo.getCurDefinition() == null) {
                TVKLogger.e(TAG, "getUhdPlayer failed, getCurDefinition is null.");
                return null;
            }

            if (!isUhd(netVideoInfo)) {
                return null;
            }

            final String playerConfig = getUhdPlayerConfig(videoInfo);
            // Only "system" and "self" are accepted. "self_soft" or any other value returns null,
            // so a UHD stream then falls through to the 8K and config rules.
            if (!"system".equalsIgnoreCase(playerConfig) && !"self".equalsIgnoreCase(playerConfig)) {
                return null;
            }

            final int playerType = toPlayerType(playerConfig);
            final ArrayList<Integer> players = new ArrayList<Integer>();
            players.add(playerType);
            players.add(playerType);

            return players;
        }

        private static List<Integer> wanosPlayers(TVKPlayerVideoInfo videoInfo, TVKNetVideoInfo netVideoInfo) {
            if (videoInfo == null || netVideoInfo == null) {
                return null;
            }

            // Audio track type 10 forces a single-entry list holding only the self player.
            if (!hasAudioType10(netVideoInfo)) {
                return null;
            }

            final ArrayList<Integer> players = new ArrayList<Integer>();
            players.add(2);

            return players;
        }


        static boolean isDolbyAudio(TVKPlayerVideoInfo videoInfo, TVKNetVideoInfo netVideoInfo) {
            // The null check comes first because every branch below reads the current definition.
            if (netVideoInfo.getCurDefinition() == null) {
                TVKLogger.e(TAG, "isDolbyAudio, unknwon err.");
                return false;
            }

            boolean isVodType = videoInfo.getPlayType() == 2;
            boolean isLocalDolbyType = videoInfo.getPlayType() == 3 || isVodType;
            boolean isLive = videoInfo.getPlayType() == 1;
            // Play types 2 and 3 count audio codec 3 or 2 as Dolby, while live (1) counts only
            // codec 2. Other play types never count.
            if (isLocalDolbyType) {
                boolean isAC3 = netVideoInfo.getCurDefinition().getAudioCodec() == 3;
                boolean isEC_3 = netVideoInfo.getCurDefinition().getAudioCodec() == 2;
                return isAC3 || isEC_3;
            } else if (isLive) {
                return netVideoInfo.getCurDefinition().getAudioCodec() == 2;
            } else {
                return false;
            }
        }

        static boolean isDolbyVideo(TVKPlayerVideoInfo videoInfo, TVKNetVideoInfo netVideoInfo) {
            if (netVideoInfo.getCurDefinition() == null) {
                TVKLogger.e(TAG, "isDolbyVideo, unknwon err.");
                return false;
            }

            boolean isVodType = videoInfo.getPlayType() == 2;
            boolean isLocalDolbyType = videoInfo.getPlayType() == 3 || isVodType;
            boolean isLive = videoInfo.getPlayType() == 1;
            // For play types 2 and 3, video codecs 4, 6 and 7 count. For live, codecs 22, 23 and 4
            // count. Other play types never count.
            if (isLocalDolbyType) {
                boolean isDVH264 = netVideoInfo.getCurDefinition().getVideoCodec() == 4;
                boolean isDVH265 = netVideoInfo.getCurDefinition().getVideoCodec() == 6
                        || netVideoInfo.getCurDefinition().getVideoCodec() == 7;
                return isDVH264 || isDVH265;
            } else if (isLive) {
                boolean isDVHHP = netVideoInfo.getCurDefinition().getVideoCodec() == 22
                        || netVideoInfo.getCurDefinition().getVideoCodec() == 23;
                return isDVHHP || (netVideoInfo.getCurDefinition().getVideoCodec() == 4);
            } else {
                return false;
            }
        }

        /**
         * 判断分辨率是否为4K
         *
         * @param netVideoInfo 请求数据
         * @return 是否为4k
         */
        static boolean isUhd(TVKNetVideoInfo netVideoInfo) {
            // The caller must make sure the current definition is non-null. Unlike the HDR10 and
            // 8K checks, this match ignores case.
            return netVideoInfo.getCurDefinition().getDefn().equalsIgnoreCase("uhd");
        }

        /**
         * 按优先级依次决策播放器列表
         *
         * @param videoInfo 播放准入信息
         * @param netVideoInfo 网络请求信息
         * @return 播放器列表
         */
        private static List<Integer> buildPlayerChain(TVKPlayerVideoInfo videoInfo, TVKNetVideoInfo netVideoInfo) {
            // The rules run in a fixed order and stop at the first non-null list, so moving a rule
            // changes which one wins when a stream matches more than one. For example a DRM stream
            // that is also Dolby gets [2] from the DRM rule and never reaches dolbyPlayers.
            List<Integer> playerList = new ArrayList<>();
            List<Integer> appForceSelectPlayers;

            //1. app管理代码强制设置优先级最高
            appForceSelectPlayers = getForcedPlayer(videoInfo);

            if (appForceSelectPlayers != null) {
                TVKLogger.i(TAG, "app must player:" + appForceSelectPlayers.toString());
                return appForceSelectPlayers;
            }

            // When the self-developed player is unavailable, every content-based rule is skipped
            // and system is used twice. Only player_forcetype 4, handled above, comes before this
            // check.
            if (!TPMgr.isSelfDevPlayerAvailable()) {
                TVKLogger.i(TAG, "isThumbPlayerEnable false");
                playerList.add(1);
                playerList.add(1);

                return playerList;
            }

            //2. 该播放准入信息强制使用H264或H265作为播放
            appForceSelectPlayers = getEncodeForcedPlayers(videoInfo);
            if (appForceSelectPlayers != null) {
                TVKLogger.i(TAG, "Detect tool player:" + appForceSelectPlayers.toString());
                return appForceSelectPlayers;
            }

            //3. DRM保护
            appForceSelectPlayers = drmPlayers(videoInfo, netVideoInfo);
            if (appForceSelectPlayers != null) {
                TVKLogger.i(TAG, "Drm player:" + appForceSelectPlayers);
                return appForceSelectPlayers;
            }

            // The audio-type-10 rule sits after DRM and before the app force type, so an app force
            // cannot override it.
            appForceSelectPlayers = wanosPlayers(videoInfo, netVideoInfo);
            if (appForceSelectPlayers != null) {
                TVKLogger.i(TAG, "Wanos player:" + appForceSelectPlayers);
                return appForceSelectPlayers;
            }

            //4. app给该播放准入信息设置优先级
            appForceSelectPlayers = appForcePlayers(videoInfo, netVideoInfo);
            if (appForceSelectPlayers != null) {
                TVKLogger.i(TAG, "App force player:" + appForceSelectPlayers);
                return appForceSelectPlayers;
            }

            //5.杜比格式
            appForceSelectPlayers = dolbyPlayers(videoInfo, netVideoInfo);
            if (appForceSelectPlayers != null) {
                TVKLogger.i(TAG, "Dolby player:" + appForceSelectPlayers.toString());
                return appForceSelectPlayers;
            }

            appForceSelectPlayers = hdr10Players(videoInfo, netVideoInfo);
            if (appForceSelectPlayers != null) {
                TVKLogger.i(TAG, "HDR10 player:" + appForceSelectPlayers);
                return appForceSelectPlayers;
            }

            appForceSelectPlayers = uhdPlayers(videoInfo, netVideoInfo);
            if (appForceSelectPlayers != null) {
                TVKLogger.i(TAG, "Uhd player:" + appForceSelectPlayers);
                return appForceSelectPlayers;
            }

            appForceSelectPlayers = get8kPlayers(netVideoInfo);
            if (appForceSelectPlayers != null) {
                TVKLogger.i(TAG, "8K player:" + appForceSelectPlayers);
                return appForceSelectPlayers;
            }


            // getConfigPlayers always builds a list, so the chain ends here whenever the earlier
            // rules all return null.
            appForceSelectPlayers = getConfigPlayers(videoInfo, netVideoInfo);
            if (appForceSelectPlayers != null) {
                TVKLogger.i(TAG, "Config player:" + appForceSelectPlayers);
                return appForceSelectPlayers;
            }

            playerList.add(1);
            playerList.add(2);
            TVKLogger.d(TAG, "Default player:" + playerList);
            return playerList;
        }

        private static List<Integer> getConfigPlayers(TVKPlayerVideoInfo videoInfo, TVKNetVideoInfo netVideoInfo) {
            List<Integer> players;
            // The list holds the config-chosen primary, then the default system player, then the
            // secondary if there is one. For example a non-HEVC stream with VOD config "self"
            // where soft switching is not allowed gives [2, 1, 1]. An HEVC stream gives [primary,
            // 1, HEVC decoder constant].
            int primaryPlayer = toPlayerType(getVodPlayerConfig(videoInfo, netVideoInfo));
            players = new ArrayList<>();
            players.add(primaryPlayer);
            int defaultPlayer = defaultPlayerType();
            if (defaultPlayer != 0) {
                players.add(defaultPlayer);
            }
            int secondaryPlayer = getSecondaryPlayer(primaryPlayer, netVideoInfo);
            if (secondaryPlayer != 0) {
                players.add(secondaryPlayer);
            }

            return players;
        }

        /**
         * 是否是HDR10
         *
         * @param netVideoInfo 请求数据
         * @return 是否为HDR10
         */
        static boolean isHdr10(TVKNetVideoInfo netVideoInfo) {
            // Both conditions must hold: video codec 3 and a definition exactly "hdr10". The local
            // named isVOD holds the definition match, and the match is case-sensitive.
            boolean isVOD = netVideoInfo.getCurDefinition().getDefn().equals("hdr10");
            return netVideoInfo.getCurDefinition().getVideoCodec() == 3 && isVOD;
        }

        private static boolean hasAudioType10(TVKNetVideoInfo netVideoInfo) {
            // Null-tolerant at every step, so a missing track counts as "not type 10".
            return netVideoInfo != null && netVideoInfo.getCurAudioTrack() != null && netVideoInfo.getCurAudioTrack().getAudioType() == 10;
        }

        private static List<Integer> appForcePlayers(TVKPlayerVideoInfo videoInfo, TVKNetVideoInfo netVideoInfo) {
            List<Integer> players;
            int primaryPlayer;
            // Only force types 1 to 3 produce a list. Type 4 was already handled by
            // getForcedPlayer, and any other value maps to -1 here and returns null. For example
            // force type 2 on a non-HEVC stream with soft switching allowed gives [2, 2, 3].
            int forcePlayerType = DisplayUtils.optInt(videoInfo.getConfigMapValue("player_forcetype", String.valueOf(0)), 0);

            primaryPlayer = toCoreType(forcePlayerType);
            if (primaryPlayer < 0) {
                return null;
            }
            players = new ArrayList<>();
            players.add(primaryPlayer);
            players.add(primaryPlayer);
            int secondaryPlayer = getSecondaryPlayer(primaryPlayer, netVideoInfo);
            if (secondaryPlayer != 0) {
                players.add(secondaryPlayer);
            }

            return players;
        }

        /**
         * 默认第一个为系统播放器
         */
        private static int defaultPlayerType() {
            // Always 1, so the `!= 0` check in getConfigPlayers always passes and system is always
            // appended.
            return 1;
        }

        /**
         * 获取备份的播放器
         *
         * @param primaryPlayer 主播放器
         * @return 备份播放器
         */
        private static int getSecondaryPlayer(int primaryPlayer, TVKNetVideoInfo netVideoInfo) {
            // HEVC streams return the HEVC decoder constant before the primary is looked at.
            // Otherwise system and self each fall back to soft (3) when allowSwitchToSoft holds,
            // or else to each other. Any other primary, such as 3, gives 0, and callers then
            // append nothing.
            int secondaryPlayer = 0;
            if (netVideoInfo != null) {
                if (netVideoInfo.isHevc()) {
                    // h265码流
                    secondaryPlayer = DecoderType.HEVC;
                    return secondaryPlayer;
                }
            }
            switch (primaryPlayer) {
                case 1:
                    if (allowSwitchToSoft(netVideoInfo)) {
                        secondaryPlayer = 3;
                    } else {
                        secondaryPlayer = 2;
                    }
                    break;
                case 2:
                    if (allowSwitchToSoft(netVideoInfo)) {
                        secondaryPlayer = 3;
                    } else {
                        secondaryPlayer = 1;
                    }
                    break;
                default:
                    break;
            }
            return secondaryPlayer;
        }

        private static boolean allowSwitchToSoft(final TVKNetVideoInfo netVideoInfo) {
            // Every condition must hold: the config flag is on, a current definition exists,
            // compareDefinition("hd", defn) is at least 0, the stream is not HEVC and the device
            // reports at least 4 CPU cores.
            return TVKMediaPlayerConfig.PlayerConfig.is_allow_switch_2_soft_in_mgr.getValue()
                    && null != netVideoInfo && null != netVideoInfo.getCurDefinition()
                    && DisplayUtils.compareDefinition("hd", netVideoInfo.getCurDefinition().getDefn()) >= 0
                    && !netVideoInfo.isHevc()
                    && DeviceInfo2.getCpuCoreCount() >= 4;
        }

        /**
         * 决策出播放器列表，并根据配置移除禁用的播放器或只保留首个播放器
         *
         * @param videoInfo 播放准入信息
         * @param netVideoInfo 网络请求信息
         * @return 播放器列表
         */
        static List<Integer> getPlayerList(TVKPlayerVideoInfo videoInfo, TVKNetVideoInfo netVideoInfo) {
            // Forbidden-type removal runs before trimming, so the one kept entry is never the
            // forbidden type. For example a chain [1, 3] with type 1 forbidden becomes [3, 2], and
            // with retry disabled it becomes [3].
            List<Integer> playerList = buildPlayerChain(videoInfo, netVideoInfo);

            int forbidType = TVKMediaPlayerConfig.PlayerConfig.player_forbidden_type.getValue();
            if (forbidType == 1 ||
                    forbidType == 2 ||
                    forbidType == 3) {
                removeType(playerList, forbidType);
            }

            // Any one of the three retry switches below being off is enough to keep only the first
            // player; running more than one trim is harmless.
            if (!TVKMediaPlayerConfig.PlayerConfig.is_allow_error_retry.getValue()) {
                keepFirstPlayer(playerList);
            }
            // Only the exact lowercase string "false" disables retry. An absent key defaults to
            // "true", and any other text leaves the list alone.
            if (Boolean.FALSE.toString().equals(videoInfo.getConfigMapValue(
                    "player_allow_error_retry", Boolean.TRUE.toString()))) {
                keepFirstPlayer(playerList);
            }

            if (!TVKMediaPlayerConfig.PlayerConfig.is_allow_error_retry_player.getValue()) {
                keepFirstPlayer(playerList);
            }

            return playerList;
        }

        private static void keepFirstPlayer(List<Integer> playerList) {
            // Lists that are null or have at most one entry are left as they are.
            if (playerList != null && playerList.size() > 1) {
                int firstPlayer = playerList.get(0);
                playerList.clear();
                playerList.add(firstPlayer);
            }
        }

        static int getStateCode(TVKPlayerState state) {
            // Same threshold as the state check in getPlayerStateType: below 4 gives 0, otherwise
            // 1.
            if (state.less(4)) {
                return 0;
            }
            return 1;
        }

        private static int toCoreType(int forceType) {
            int coreType;
            // Types 1 to 3 pass through unchanged, and anything else becomes -1, which
            // appForcePlayers reads as "no force".
            switch (forceType) {
                case 1:
                    coreType = 1;
                    break;
                case 2:
                    coreType = 2;
                    break;
                case 3:
                    coreType = 3;
                    break;
                default:
                    coreType = -1;
            }
            return coreType;
        }

        private static ArrayList<Integer> getForcedPlayer(TVKPlayerVideoInfo videoInfo) {
            if (videoInfo == null) {
                return null;
            }
            // Only force type 4 applies here, giving system alone. This is checked before the
            // self-developed availability test in buildPlayerChain.
            int forceType = DisplayUtils.optInt(videoInfo.getConfigMapValue("player_forcetype", String.valueOf(0)), 0);
            if (forceType == 4) {
                ArrayList<Integer> players = new ArrayList<>();
                players.add(1);
                return players;
            } else {
                return null;
            }
        }

        static List<Integer> get8kPlayers(TVKNetVideoInfo netVideoInfo) {
            if (netVideoInfo == null || netVideoInfo.getCurDefinition() == null) {
                return null;
            }

            // Matches only the exact lowercase "8k" definition.
            if (!TextUtils.equals(netVideoInfo.getCurDefinition().getDefn(), "8k")) {
                return null;
            }

            final String playerConfig = TVKMediaPlayerConfig.PlayerConfig.vod_8k_player.getValue();
            // As with UHD, only "system" or "self" in the 8K config yields a list; any other value
            // lets the config rule decide.
            if (!"system".equalsIgnoreCase(playerConfig) && !"self".equalsIgnoreCase(playerConfig)) {
                return null;
            }

            final int playerType = toPlayerType(playerConfig);
            final ArrayList<Integer> players = new ArrayList<Integer>();
            players.add(playerType);
            players.add(playerType);

            return players;
        }

        private static ArrayList<Integer> getEncodeForcedPlayers(TVKPlayerVideoInfo videoInfo) {
            if (videoInfo == null) {
                return null;
            }

            int forceEncodeType = -1;
            int forceDecodeType = 0;
            // The default "100" matches neither "1" nor "0", so with no key set this rule returns
            // null.
            String encodeForceType = videoInfo.getConfigMapValue("encode_forcetype", "100");
            if (!TextUtils.isEmpty(encodeForceType)) {
                if (encodeForceType.equalsIgnoreCase("1")) {
                    forceEncodeType = 1;
                } else if (encodeForceType.equalsIgnoreCase("0")) {
                    forceEncodeType = 0;
                }
            }

            String playerForceType = videoInfo.getConfigMapValue("player_forcetype", String.valueOf(0));
            if (!TextUtils.isEmpty(playerForceType)) {
                forceDecodeType = DisplayUtils.optInt(playerForceType, 0);
            }
            // Both an encode force of "0" or "1" and a non-zero player_forcetype are needed. The
            // result has a single entry with no fallback, and the encode value only picks the HEVC
            // or H264 wording in the log.
            if (forceEncodeType != -1 && forceDecodeType != 0) {
                ArrayList<Integer> arrayList = new ArrayList<>();
                arrayList.add(toCoreType(forceDecodeType));
                TVKLogger.i(TAG, "player list:" + arrayList.toString() + ", force encode type:" + (forceEncodeType == 1 ? "HEVC" : "H264"));
                return arrayList;
            } else {
                return null;
            }
        }

        /**
         * 判断是否drm保护
         *
         * @param netVideoInfo 请求数据
         * @return 是否drm保护
         */
        static boolean isDrmProtected(TVKNetVideoInfo netVideoInfo) {
            // A missing current definition counts as not protected. Values 2, 5, 6 and 7 count as
            // protected.
            TVKNetVideoInfo.DefnInfo defn = netVideoInfo.getCurDefinition();
            if (defn == null) {
                return false;
            }

            int drm = netVideoInfo.getCurDefinition().getDrm();
            return 2 == drm ||
                    5 == drm ||
                    6 == drm ||
                    7 == drm;
        }
    }


}
