/*
 * Converts between the kit's public player data types and the TVK player's types. toTvkUserInfo
 * and toTvkVideoInfo build fresh TVK objects from KT ones. toKtDefnInfo, toKtFpsInfo and
 * AudioTrackListBuilder turn TVK results back into KT objects. AudioTrackListBuilder also keeps
 * only a fixed set of TVK audio track types, puts a synthetic default track first and works out
 * which track is selected. Each public to-method returns a new object even for null input.
 * buildAudioTrackResult instead returns null when the builder holds a null video info.
 */
package com.tencent.ktsdk.ktplayerkit.mediaplayer;

import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerAudioAttributes;
import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerNetVideoInfo;
import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerUserInfo;
import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerVideoInfo;
import com.tencent.ktsdk.ktplayerkit.api.player.data.KtPlayerAudioPreferredDevice;
import com.tencent.ktsdk.ktplayerkit.utils.CollectionUtils;
import com.tencent.qqlive.tvkplayer.api.TVKAudioAttributes;
import com.tencent.qqlive.tvkplayer.api.TVKAudioPreferredDevice;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKProperties;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * player 相关数据类的转换
 */
public final class PlayerInfoConverter {

    /**
     * 初始化TVK_UserInfo对象{@link TVKUserInfo}
     *
     * @param ktUserInfo 外部的ktUserInfo
     * @return TVKUserInfo对象
     */
    public static TVKUserInfo toTvkUserInfo(KTPlayerUserInfo ktUserInfo) {
        // A null ktUserInfo still yields an empty TVKUserInfo rather than null.
        TVKUserInfo tvkUserInfo = new TVKUserInfo();
        if (null != ktUserInfo) {
            tvkUserInfo.setUin(ktUserInfo.getUin());
            tvkUserInfo.setLoginCookie(ktUserInfo.getLoginCookie());
            tvkUserInfo.setOpenApi(ktUserInfo.getOpenId(), ktUserInfo.getAccessToken(),
                    ktUserInfo.getOauthConsumeKey(), ktUserInfo.getPf());
            // The login type goes through toTvkLoginType, which yields null for anything outside
            // OTHERS, LOGIN_QQ and LOGIN_WX.
            tvkUserInfo.setLoginType(toTvkLoginType(ktUserInfo.getLoginType()));
            tvkUserInfo.setVUserId(ktUserInfo.getVuserId());
            tvkUserInfo.setWx_openID(ktUserInfo.getWxOpenID());
            tvkUserInfo.setVip(ktUserInfo.isVip());
            tvkUserInfo.setCdnHttpHeader(ktUserInfo.getCdnHttpHeader());
        }
        return tvkUserInfo;
    }

    private static TVKUserInfo.LoginType toTvkLoginType(KTPlayerUserInfo.LOGINTYPE loginType) {
        TVKUserInfo.LoginType tvkLoginType = null;
        // Each KT constant maps to the TVK constant of the same name; the empty default leaves the
        // result null.
        switch (loginType) {
            case OTHERS:
                tvkLoginType = TVKUserInfo.LoginType.OTHERS;
                break;
            case LOGIN_QQ:
                tvkLoginType = TVKUserInfo.LoginType.LOGIN_QQ;
                break;
            case LOGIN_WX:
                tvkLoginType = TVKUserInfo.LoginType.LOGIN_WX;
                break;
            default:
        }
        return tvkLoginType;
    }

    /**
     * 初始化TVK_PlayerVideo对象{@link TVKPlayerVideoInfo}
     *
     * @param ktInfo 外部的KtPlayerVideoInfo
     * @return TVK_PlayerVideo对象{@link TVKPlayerVideoInfo}
     */
    public static TVKPlayerVideoInfo toTvkVideoInfo(KTPlayerVideoInfo ktInfo) {

        // Always returns a fresh TVKPlayerVideoInfo; for a null ktInfo it keeps its defaults.
        TVKPlayerVideoInfo playerVideoInfo = new TVKPlayerVideoInfo();
        if (null != ktInfo) {
            playerVideoInfo.setVid(ktInfo.getVid());
            playerVideoInfo.setCid(ktInfo.getCid());
            playerVideoInfo.setPlayType(ktInfo.getPlayType());
            playerVideoInfo.setNeedCharge(ktInfo.isNeedCharge());
            // 设置额外请求参数
            Map<String, String> extRequestParamsMap = ktInfo.getExtraRequestParamsMap();
            // The extra request, ad request, config and proxy maps are each null-checked and then
            // copied entry by entry, so a null map adds nothing instead of failing.
            if (extRequestParamsMap != null) {
                Set<Map.Entry<String, String>> entrySet = extRequestParamsMap.entrySet();
                for (Map.Entry<String, String> entry : entrySet) {
                    playerVideoInfo.addExtraRequestParamsMap(entry.getKey(), entry.getValue());
                }
            }
            // 设置广告请求参数
            Map<String, String> adRequestParamMap = ktInfo.getAdRequestParamMap();
            if (adRequestParamMap != null) {
                Set<Map.Entry<String, String>> entrySet = adRequestParamMap.entrySet();
                for (Map.Entry<String, String> entry : entrySet) {
                    playerVideoInfo.addAdRequestParamMap(entry.getKey(), entry.getValue());
                }
            }
            // 设置报表字段
            TVKProperties properties = playerVideoInfo.getReportInfoProperties();
            // Report fields are merged into the properties object the new video info already
            // holds, which is then set back, rather than replacing it outright.
            properties.putAll(new TVKProperties(ktInfo.getReportInfoMap()));
            playerVideoInfo.setReportInfoProperties(properties);
            //添加广告播放的上报
            playerVideoInfo.addAdReportInfoMap(ktInfo.getAdReportInfoMap());
            // 设置config
            Map<String, String> cMap = ktInfo.getConfigMap();
            if (cMap != null) {
                Set<Map.Entry<String, String>> entrySet = cMap.entrySet();
                for (Map.Entry<String, String> entry : entrySet) {
                    playerVideoInfo.addConfigMap(entry.getKey(), entry.getValue());
                }
            }
            //设置播放代理配置
            Map<String, String> proxyMap = ktInfo.getProxyExtraMap();
            if (proxyMap != null) {
                Set<Map.Entry<String, String>> entrySet = proxyMap.entrySet();
                for (Map.Entry<String, String> entry : entrySet) {
                    playerVideoInfo.addProxyExtraMap(entry.getKey(), entry.getValue());
                }
            }
            // Ad params, ad report info and the extra object are passed as whole values, with no
            // null check here.
            playerVideoInfo.addAdParamsMap(ktInfo.getAdParamsMap());
            playerVideoInfo.setExtraObject(ktInfo.getExtraObject());
            // 设置业务id
            playerVideoInfo.setBizId(ktInfo.getBizId());

            // 设置播放音频属性
            KTPlayerAudioAttributes audioAttributes = ktInfo.getAudioAttributes();
            // The audio attributes are rebuilt as TVKAudioAttributes from stream type, content
            // type and usage; a null KT value is passed on as null rather than as an empty object.
            playerVideoInfo.setAudioAttributes(audioAttributes == null ? null
                    : new TVKAudioAttributes()
                    .setLegacyStreamType(audioAttributes.getLegacyStreamType())
                    .setContentType(audioAttributes.getContentType())
                    .setUsage(audioAttributes.getUsage()));

            // 设置播放首选的音频设备
            KtPlayerAudioPreferredDevice audioDevice = ktInfo.getAudioPreferredDevice();
            // The preferred device is wrapped with TVKAudioPreferredDevice.create from its
            // AudioDeviceInfo, again passing null through.
            playerVideoInfo.setAudioPreferredDevice(audioDevice == null ? null :
                    TVKAudioPreferredDevice.create(audioDevice.getAudioDeviceInfo()));
        }
        return playerVideoInfo;
    }

    /**
     * 播放信息{@link NetVideoInfoSource}
     */
    public static final class NetVideoInfoWrapper implements NetVideoInfoSource {

        /**
         * 播放信息{@link TVKNetVideoInfo}
         */
        public final TVKNetVideoInfo netVideoInfo;

        /**
         * Stores the given TVKNetVideoInfo as is, null included; the wrapper only exposes it
         * through its public field.
         */
        public NetVideoInfoWrapper(TVKNetVideoInfo netVideoInfo) {
            this.netVideoInfo = netVideoInfo;
        }
    }

    /**
     * 播放信息{@link NetVideoInfoSource}
     */
    public interface NetVideoInfoSource {

        /**
         * 音轨结果信息
         */
        final class AudioTrackResult {

            /**
             * 所有的音轨信息
             */
            public final List<KTPlayerNetVideoInfo.AudioTrackInfo> tracks;

            /**
             * 选中的音轨信息（如果未选中任何音轨信息，这里选中的就是默认的音轨信息）
             */
            public final KTPlayerNetVideoInfo.AudioTrackInfo selectedTrack;

            /**
             * Pairs the full track list with the selected entry; buildAudioTrackResult always
             * passes a selectedTrack that is also in tracks.
             */
            public AudioTrackResult(List<KTPlayerNetVideoInfo.AudioTrackInfo> tracks,
                                    KTPlayerNetVideoInfo.AudioTrackInfo selectedTrack) {
                this.tracks = tracks;
                this.selectedTrack = selectedTrack;
            }
        }
    }

    /**
     * 音轨列表构造器
     */
    public static final class AudioTrackListBuilder implements NetVideoInfoSource {

        /**
         * 播放信息
         */
        private final TVKNetVideoInfo videoInfo;

        /**
         * 构造器
         *
         * @param videoInfo 播放信息
         */
        public AudioTrackListBuilder(TVKNetVideoInfo videoInfo) {
            // The same video info is used both to build the list and to find the current track in
            // isCurrentAudioTrack.
            this.videoInfo = videoInfo;
        }

        /**
         * 构造音轨列表
         *
         * @return 音轨信息结果
         */
        @SuppressWarnings("UnnecessaryLambda")
        public AudioTrackResult buildAudioTrackResult() {
            // Without a video info there is no result at all, not an empty one.
            if (null == videoInfo) {
                return null;
            }

            List<KTPlayerNetVideoInfo.AudioTrackInfo> audioTracks = new ArrayList<>();

            // 过滤出支持的音轨信息
            List<TVKNetVideoInfo.AudioTrackInfo> supportedAudioTracks =
                    filterSupportedAudioTracks(videoInfo.getAudioTrackList());

            // 转换为对外的音轨信息
            List<KTPlayerNetVideoInfo.AudioTrackInfo> ktSupportedAudioTracks =
                    CollectionUtils.map(supportedAudioTracks, new CollectionUtils.Converter<TVKNetVideoInfo.AudioTrackInfo, KTPlayerNetVideoInfo.AudioTrackInfo>() {
                        @Override
                        public KTPlayerNetVideoInfo.AudioTrackInfo convert(TVKNetVideoInfo.AudioTrackInfo audioTrackInfo) {
                            // Each filtered TVK track becomes a new KT track.
                            return toKtAudioTrackInfo(audioTrackInfo);
                        }
                    });

            // 构建第一个（默认的）音轨
            KTPlayerNetVideoInfo.AudioTrackInfo defaultAudioTrackInfo = new KTPlayerNetVideoInfo.AudioTrackInfo();
            // The synthetic track uses audio type 1, the show name 默认音效, an empty track id, vip 0
            // and pre-play time -1. Type 1 is not among the filtered types, so no real entry in
            // the list shares its type.
            defaultAudioTrackInfo.setAudioType(1);
            defaultAudioTrackInfo.setAudioShowName("默认音效");
            defaultAudioTrackInfo.setAudioTrack("");
            defaultAudioTrackInfo.setVip(0);
            defaultAudioTrackInfo.setAudioPrePlayTime(-1L);

            // 查找出当前选中的音轨信息实例
            KTPlayerNetVideoInfo.AudioTrackInfo audioTrackInfo = CollectionUtils.findFirst(ktSupportedAudioTracks, new CollectionUtils.Finder<KTPlayerNetVideoInfo.AudioTrackInfo>() {
                @Override
                public boolean test(KTPlayerNetVideoInfo.AudioTrackInfo ktPlayerAudioTrackInfo) {
                    // Matching is by audio type only and runs over the supported tracks, not the
                    // default one. If the current track has a filtered-out type such as 5, nothing
                    // matches and the default is selected.
                    return isCurrentAudioTrack(ktPlayerAudioTrackInfo);
                }
            });

            // 默认选中the first one
            KTPlayerNetVideoInfo.AudioTrackInfo selectedTrack = null == audioTrackInfo ?
                    defaultAudioTrackInfo : audioTrackInfo;
            // 添加到音轨集合当中
            audioTracks.add(defaultAudioTrackInfo);
            // 添加所有支持的音轨
            audioTracks.addAll(ktSupportedAudioTracks);

            // The default track comes first, then the supported tracks. Example: TVK types 1, 2, 5
            // and 8 with current type 8 give tracks default, 2, 8, and the type-8 entry is
            // selected.
            return new AudioTrackResult(audioTracks, selectedTrack);
        }

        /**
         * 过滤出支持的音轨信息，不被支持的音轨信息，不需要进行处理（不展示给用户进行选择）
         *
         * @param audioTrackInfoList 音轨信息
         * @return list对象
         */
        private static List<TVKNetVideoInfo.AudioTrackInfo> filterSupportedAudioTracks(List<TVKNetVideoInfo.AudioTrackInfo> audioTrackInfoList) {
            // A null input returns a new empty list. Null entries are skipped, and only audio
            // types 2, 3, 4, 8 and 10 are kept, in their original order.
            List<TVKNetVideoInfo.AudioTrackInfo> supportedTrackList = new ArrayList<>();
            if (null == audioTrackInfoList) {
                return new ArrayList<>();
            }
            for (int i = 0; i < audioTrackInfoList.size(); i++) {
                TVKNetVideoInfo.AudioTrackInfo audioTrackInfo = audioTrackInfoList.get(i);
                if (null == audioTrackInfo) {
                    continue;
                }
                int audioType = audioTrackInfo.getAudioType();
                if (audioType == 2 ||
                        audioType == 3 ||
                        audioType == 4 ||
                        audioType == 8 ||
                        audioType == 10) {
                    supportedTrackList.add(audioTrackInfo);
                }
            }

            return supportedTrackList;
        }

        /**
         * 判断是否为当前音轨信息
         *
         * @param audioTrackInfo 音轨
         * @return true：是，false：否
         */
        private boolean isCurrentAudioTrack(KTPlayerNetVideoInfo.AudioTrackInfo audioTrackInfo) {
            // Needs both the candidate and the video info's current track to be non-null. Only the
            // audio types are compared, so two supported tracks of the same type both count as
            // current.
            return audioTrackInfo != null && videoInfo.getCurAudioTrack() != null &&
                    audioTrackInfo.getAudioType() == videoInfo.getCurAudioTrack().getAudioType();
        }

        /**
         * 转换为对外的音频信息
         *
         * @param audioTrackInfo 音轨
         * @return 对外的音频信息
         */
        private static KTPlayerNetVideoInfo.AudioTrackInfo toKtAudioTrackInfo(TVKNetVideoInfo.AudioTrackInfo audioTrackInfo) {
            // A null input still gives an empty KT track rather than null.
            KTPlayerNetVideoInfo.AudioTrackInfo ktAudioTrackInfo = new KTPlayerNetVideoInfo.AudioTrackInfo();
            if (audioTrackInfo != null) {
                ktAudioTrackInfo.setAudioType(audioTrackInfo.getAudioType());
                ktAudioTrackInfo.setAudioShowName(audioTrackInfo.getAudioShowName());
                ktAudioTrackInfo.setAudioTrack(audioTrackInfo.getAudioTrack());
                ktAudioTrackInfo.setVip(audioTrackInfo.isVip());
                ktAudioTrackInfo.setAudioPrePlayTime(audioTrackInfo.getAudioPrePlayTime());
            }
            return ktAudioTrackInfo;
        }
    }

    /**
     * 转换为对外的清晰度信息
     *
     * @param defnInfo 画质信息
     * @return 对外的清晰度信息
     */
    public static KTPlayerNetVideoInfo.DefnInfo toKtDefnInfo(TVKNetVideoInfo.DefnInfo defnInfo) {
        // Copies each definition field shown here one to one; a null defnInfo yields an empty
        // DefnInfo, never null.
        KTPlayerNetVideoInfo.DefnInfo ktDefnInfo = new KTPlayerNetVideoInfo.DefnInfo();
        if (defnInfo != null) {
            ktDefnInfo.setDefn(defnInfo.getDefn());
            ktDefnInfo.setDefnName(defnInfo.getDefnName());
            ktDefnInfo.setVip(defnInfo.isVip());
            ktDefnInfo.setDefnId(defnInfo.getDefnId());
            ktDefnInfo.setFileSize(defnInfo.getFileSize());
            ktDefnInfo.setFnName(defnInfo.getFnName());
            ktDefnInfo.setDefnRate(defnInfo.getDefnRate());
            ktDefnInfo.setVideoCodec(defnInfo.getVideoCodec());
            ktDefnInfo.setAudioCodec(defnInfo.getAudioCodec());
            ktDefnInfo.setDrm(defnInfo.getDrm());
            ktDefnInfo.setHdr10EnHance(defnInfo.getHdr10EnHance());
            ktDefnInfo.setSuperResolution(defnInfo.getSuperResolution());
            ktDefnInfo.setVfps(defnInfo.getVfps());
        }
        return ktDefnInfo;
    }

    /**
     * 转换为对外的帧率信息
     *
     * @param fpsInfo 帧率信息
     * @return 对外的帧率信息
     */
    public static KTPlayerNetVideoInfo.FpsInfo toKtFpsInfo(TVKNetVideoInfo.FpsInfo fpsInfo) {
        // Copies def, name and value in the same way; a null fpsInfo gives an empty FpsInfo.
        KTPlayerNetVideoInfo.FpsInfo ktFpsInfo = new KTPlayerNetVideoInfo.FpsInfo();
        if (fpsInfo != null) {
            ktFpsInfo.setDef(fpsInfo.getDef());
            ktFpsInfo.setName(fpsInfo.getName());
            ktFpsInfo.setValue(fpsInfo.getValue());
        }
        return ktFpsInfo;
    }

}
