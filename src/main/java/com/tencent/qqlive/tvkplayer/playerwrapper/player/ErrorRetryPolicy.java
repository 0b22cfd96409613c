/*
 * Chooses the integer action the player wrapper takes after a playback error, and supplies two
 * inputs a retry may need: a reduced DRM capability mask and the next lower definition name.
 * getRetryAction checks a global switch and a per-video config flag first. It then asks
 * RetryStrategy.decideRetryAction, which validates the request and picks an action from properties
 * of the current asset in a fixed order of precedence. If that action is 6 (decrease definition)
 * but getNextLowerDefinition finds nothing lower, the action becomes 1, the same code returned
 * whenever retry is switched off. All methods are static, keep no state between calls and read the
 * current PlayerModel afresh each time.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.tools.utils.DisplayUtils;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger;
import com.tencent.qqlive.tvkplayer.vinfo.TVKLiveVideoInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Static-only helper whose outer methods are thin entry points over RetryStrategy.
 */
class ErrorRetryPolicy {

    //////////////////////////////////////////////////////////////////////////////////////////////
    //                                    Define
    //////////////////////////////////////////////////////////////////////////////////////////////
    private static final String TAG = "TVKPlayer[TVKPlayerWrapper]";

    //////////////////////////////////////////////////////////////////////////////////////////////
    //                                    Public Method
    //////////////////////////////////////////////////////////////////////////////////////////////

    static int getRetryAction(int errorType, int errorCode, TVKPlayerWrapperParam playerWrapperParam,
                              PlayerModel playerModel) {
        // The global player switch is checked first; when it is off, no asset inspection or asset
        // logging happens and action 1 is returned.
        if (!TVKMediaPlayerConfig.PlayerConfig.is_allow_error_retry.getValue()) {
            TVKLogger.i(TAG, "player error retry model : not allow error retry");
            return 1;
        }
        // The per-video flag is a string in the video info config map. Only the exact text "false"
        // disables retry, so a missing key (defaulting to "true") or any other value lets the
        // decision continue.
        String defaultErrorRetry = Boolean.TRUE.toString();
        if (Boolean.FALSE.toString().equals(
                playerWrapperParam.videoInfo().getConfigMapValue("player_allow_error_retry", defaultErrorRetry))) {
            TVKLogger.i(TAG, "player error retry model : not allow error retry by video info config");
            return 1;
        }
        // The strategy returns action 1 early for null inputs, a forced codec type or an
        // unsupported play type, so only a validated asset reaches the precedence rules.
        int retryAction = RetryStrategy.decideRetryAction(errorType, errorCode, playerWrapperParam, playerModel);
        // 动作码 6 为降清晰度，没有更低清晰度时改为 1
        if (retryAction == 6 &&
                getNextDefinition(playerWrapperParam, playerModel) == null) {
            TVKLogger.i(TAG, "player error retry model : decision process : action is decrease" +
                                     " definition , but no next definition");
            // Falling back to 1 means a caller that receives action 6 can also get a non-null
            // result from getNextDefinition for the same inputs and the same model state.
            retryAction = 1;
        }
        TVKLogger.i(TAG, "player error retry model : final decision action : " +
                PlayerWrapperHelper.PlayerLogger.describeActionError(retryAction));
        TVKLogger.i(TAG, "********************************************************************");
        return retryAction;
    }

    /**
     * Returns the requested DRM capability mask with the bit for the currently served DRM type
     * cleared, or 0; see computeDrmRetryCap.
     */
    static int getDrmRetryCap(TVKPlayerWrapperParam playerWrapperParam, PlayerModel playerModel) {
        return RetryStrategy.computeDrmRetryCap(playerWrapperParam, playerModel);
    }

    /**
     * Returns the definition one step below the current one in the fixed quality order, or null
     * when there is none or lowering is not permitted.
     */
    static String getNextDefinition(TVKPlayerWrapperParam playerWrapperParam, PlayerModel playerModel) {
        return RetryStrategy.getNextLowerDefinition(playerWrapperParam, playerModel);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    //                                    Inner Class
    //////////////////////////////////////////////////////////////////////////////////////////////
    static class RetryStrategy {

        //////////////////////////////////////////////////////////////////////////////////////////
        //                                    Method
        //////////////////////////////////////////////////////////////////////////////////////////
        // 根据当前资源属性决定重试动作码
        static int getAssetRetryAction(PlayerModel playerModel) {
            // Rules are tried in a fixed order and the first match wins. A "3d" definition gives
            // 1. A current audio track with track-removal retry enabled gives 8. Any DRM type
            // gives 4, HDR gives 6, and HEVC at hd or sd gives 2. hd on a live stream of live type
            // 1 gives 7, other hd gives 1, and everything else gives 6. Example: an HEVC fhd
            // stream without DRM, HDR or track falls through to 6.
            if (TextUtils.equals(playerModel.getNetVideoInfo().getCurDefinition().getDefn(),
                    "3d")) {
                return 1;
            }
            boolean isH265 = playerModel.getNetVideoInfo().isHevc();
            // -1 marks the absence of DRM; any other DRM type counts, and this check outranks the
            // HDR and codec checks.
            boolean isDrm = playerModel.getDrmType() != -1;
            boolean isHdr = playerModel.isHdr();
            boolean isHd = playerModel.getNetVideoInfo().getCurDefinition().getDefn().equals("hd");
            boolean isSd = playerModel.getNetVideoInfo().getCurDefinition().getDefn().equals("sd");
            // isRemoveTrack is true whenever a current audio track exists, but it only yields
            // action 8 when the config switch also allows it; otherwise evaluation continues to
            // the DRM check.
            boolean isRemoveTrack = playerModel.getNetVideoInfo().getCurAudioTrack() != null;
            if (isRemoveTrack && TVKMediaPlayerConfig.PlayerConfig.is_allow_remove_track_retry.getValue()) {
                return 8;
            }
            if (isDrm) {
                return 4;
            }
            if (isHdr) {
                return 6;
            }
            // HEVC only matters at hd or sd; HEVC at higher definitions falls through to the final
            // 6.
            if (isHd || isSd) {
                if (isH265) {
                    return 2;
                }
            }
            if (isHd) {
                // Only a TVKLiveVideoInfo can give action 7; on-demand hd content, or live content
                // of another live type, gets 1.
                if (playerModel.getNetVideoInfo() instanceof TVKLiveVideoInfo) {
                    TVKLiveVideoInfo liveInfo = (TVKLiveVideoInfo) playerModel.getNetVideoInfo();
                    if (liveInfo.getLiveType() == 1) {
                        return 7;
                    }
                }
                return 1;
            }
            return 6;
        }

        /**
         * Starts from the requested capability mask, which is the "drm" extra request param parsed
         * as an int, with 0 for missing or unparsable text. It clears only the bit matching the
         * DRM type the server delivered for the current definition: type 2 clears 0x4, 3 clears
         * 0x8, 5 clears 0x20, 6 clears 0x40 and 7 clears 0x80. Types 0, 1 and any other value give
         * 0, as do missing video info, asset info or net video info. Example: mask 0x2C with
         * server type 3 gives 0x2C & ~0x8 = 0x24.
         */
        static int computeDrmRetryCap(TVKPlayerWrapperParam playerWrapperParam, PlayerModel playerModel) {
            if (playerWrapperParam.videoInfo() == null) {
                return 0;
            }
            if (playerModel.getAssetInfo() == null) {
                return 0;
            }
            if (playerModel.getNetVideoInfo() == null) {
                return 0;
            }
            final int defaultDrmCap = DisplayUtils.parseIntOrDefault(
                    playerWrapperParam.videoInfo().getExtraRequestParamValue("drm", "0"), 0);
            final int serverDrm = playerModel.getNetVideoInfo().getCurDefinition().getDrm();
            final String drmServerStr = PlayerWrapperHelper.PlayerLogger.describeServerDrm(serverDrm);
            // The server's DRM value and the model's DRM type are described separately for the
            // log, but only the server value drives the result.
            final String drmThumbStr = PlayerWrapperHelper.PlayerLogger.describeServerDrm(playerModel.getDrmType());
            TVKLogger.i(TAG, "player error retry model : drm decrease retry : current drm cap" + defaultDrmCap);
            TVKLogger.i(TAG, "player error retry model : drm decrease retry : current drm type - server :" + drmServerStr);
            TVKLogger.i(TAG, "player error retry model : drm decrease retry : current drm type - thumb  :" + drmThumbStr);
            TVKLogger.i(TAG, "player error retry model : drm decrease retry : disable : " + drmServerStr + " retry ");
            if (serverDrm == 0) {
                return 0;
            }
            if (serverDrm == 1) {
                return 0;
            }
            if (serverDrm == 2) {
                // If the bit was not set in the requested mask, clearing it leaves the mask
                // unchanged; for example, 0x8 with type 2 stays 0x8.
                int newCap = defaultDrmCap & ~4;
                TVKLogger.i(TAG, "player error retry model : drm decrease retry : disable TAIHE , new drmCap : " + newCap);
                return newCap;
            }
            if (serverDrm == 3) {
                int newCap = defaultDrmCap & ~8;
                TVKLogger.i(TAG, "player error retry model : drm decrease retry : disable hls_enc , new drmCap : " + newCap);
                return newCap;
            }
            if (serverDrm == 5) {
                int newCap = defaultDrmCap & ~0x20;
                TVKLogger.i(TAG, "player error retry model : drm decrease retry : disable widevine , new drmCap : " + newCap);
                return newCap;
            }
            if (serverDrm == 6) {
                int newCap = defaultDrmCap & ~0x40;
                TVKLogger.i(TAG, "player error retry model : drm decrease retry : disable china_drm , new drmCap : " + newCap);
                return newCap;
            }
            if (serverDrm == 7) {
                int newCap = defaultDrmCap & ~0x80;
                TVKLogger.i(TAG, "player error retry model : drm decrease retry : disable china_drm2 , new drmCap : " + newCap);
                return newCap;
            }
            // Unlisted server types fall through to 0 rather than to the unmodified mask.
            return 0;
        }

        /**
         * The action depends on the asset alone; playerType and errorCode only appear in the log
         * line, so the same asset gives the same action for any error.
         */
        static int getErrorRetryAction(int playerType, int errorCode, PlayerModel playerModel) {
            int params = getAssetRetryAction(playerModel);
            TVKLogger.i(TAG, "player error retry model : error params : "
                    + PlayerWrapperHelper.PlayerLogger.playerErrorMessage(playerType, errorCode));
            return params;
        }

        /**
         * Validates the inputs and logs the asset parameters before delegating. A null wrapper
         * param, model, video info, net video info or current definition yields 1. So do a forced
         * codec type and a play type other than 1 or 2.
         */
        @SuppressWarnings("ConstantConditions")
        static int decideRetryAction(int playerType, int errorCode,
                                     TVKPlayerWrapperParam playerWrapperParam,
                                     PlayerModel playerModel) {
            if (playerWrapperParam == null) {
                return 1;
            }
            if (playerModel == null) {
                return 1;
            }
            if (playerWrapperParam.videoInfo() != null) {
                if (isForceCodecType(playerWrapperParam.videoInfo())) {
                    return 1;
                }
                if (playerWrapperParam.videoInfo().getPlayType() != 2
                        && playerWrapperParam.videoInfo().getPlayType() != 1) {
                    return 1;
                }
                if (playerModel.getNetVideoInfo() == null
                        || playerModel.getNetVideoInfo().getCurDefinition() == null) {
                    return 1;
                }
                // These flags are computed only for the log lines; getAssetRetryAction recomputes
                // its own from the model.
                boolean isH265 = playerModel.getNetVideoInfo().isHevc();
                boolean isDrm = playerModel.getDrmType() != -1;
                boolean isHdr = playerModel.isHdr();
                boolean isRemoveTrack = playerModel.getNetVideoInfo().getCurAudioTrack() != null;
                boolean isHd = playerModel.getNetVideoInfo().getCurDefinition().getDefn().equals("hd");
                boolean isSd = playerModel.getNetVideoInfo().getCurDefinition().getDefn().equals("sd");
                boolean isForceH264 = !playerModel.getAssetInfo().isForceH264();
                TVKLogger.i(TAG, "********************************************************************");
                TVKLogger.i(TAG, "player error retry model : asset params : h265 : "
                        + isH265 + ", drm :" + isDrm + " , hdr :" + isHdr + " , hasTrack :" + isRemoveTrack);
                TVKLogger.i(TAG, "player error retry model : asset params : hd : "
                        + isHd + ", sd :" + isSd + " , forceH264 :" + isForceH264);
                return getErrorRetryAction(playerType, errorCode, playerModel);
            }
            return 1;
        }

        /**
         * True only when the config map's "player_forcetype" parses to 4; a missing or unparsable
         * value becomes 0 and gives false.
         */
        private static boolean isForceCodecType(TVKPlayerVideoInfo playerVideoInfo) {
            if (playerVideoInfo == null) {
                return false;
            }
            final int type = 4;
            int forceType = DisplayUtils.parseIntOrDefault(playerVideoInfo.
                    getConfigMapValue("player_forcetype", String.valueOf(0)), 0);
            return forceType == type;
        }

        /**
         * Every precondition failure returns null. That covers null inputs, a missing definition
         * list or current definition, a play type other than 1 or 2, and the global
         * decrease-definition switch turned off.
         */
        static String getNextLowerDefinition(TVKPlayerWrapperParam playerWrapperParam, PlayerModel playerModel) {
            if (playerWrapperParam == null) {
                return null;
            }
            if (playerModel == null) {
                return null;
            }
            if (playerWrapperParam.videoInfo() == null) {
                return null;
            }
            if (playerModel.getNetVideoInfo() == null) {
                return null;
            }
            if (playerModel.getNetVideoInfo().getDefinitionList() == null) {
                return null;
            }
            if (playerModel.getNetVideoInfo().getCurDefinition() == null) {
                return null;
            }
            if (playerWrapperParam.videoInfo().getPlayType() != 2
                    && playerWrapperParam.videoInfo().getPlayType() != 1) {
                return null;
            }
            if (!TVKMediaPlayerConfig.PlayerConfig.is_allow_decreases_definition.getValue()) {
                return null;
            }
            TVKNetVideoInfo.DefnInfo curDefn = playerModel.getNetVideoInfo().getCurDefinition();
            ArrayList<TVKNetVideoInfo.DefnInfo> definitionList = playerModel.getNetVideoInfo().getDefinitionList();
            // Only the names are copied, so sorting does not reorder the model's own definition
            // list.
            List<String> definitions = new ArrayList<>();
            for (int index = 0; index < definitionList.size(); index++) {
                definitions.add(definitionList.get(index).getDefn());
            }
            // Names are sorted by their position in the fixed list, from highest quality to
            // lowest. Names absent from it get index -1 and sort ahead of all known names, keeping
            // their relative order because the sort is stable.
            Collections.sort(definitions, new Comparator<String>() {
                final List<String> order = Arrays.asList("8k", "imax", "dolby",
                        "hdr10", "uhd", "fhd", "shd", "hd", "sd", "msd");

                @Override
                public int compare(String o1, String o2) {
                    return order.indexOf(o1) - order.indexOf(o2);
                }
            });
            // The answer is the entry after the current name. Example: the list [sd, fhd, hd] with
            // current hd sorts to [fhd, hd, sd], giving index 1 and the result "sd". With current
            // sd (the last entry), or a name not in the list, the result is null.
            int curDefnIndex = definitions.indexOf(curDefn.getDefn());
            if (curDefnIndex >= 0 && curDefnIndex < definitions.size() - 1) {
                if (curDefnIndex >= definitions.size() - 1) {
                    return null;
                }
                return definitions.get(curDefnIndex + 1);
            }
            return null;
        }
    }

}
