/*
 * Converts decoder capability and stream format names into integer levels on one scale.
 * getCodecLevel probes decoding at fixed frame sizes, largest first, and getDefinitionLevel maps a
 * format string to a fixed level.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player.tools;

import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger;
import com.tencent.thumbplayer.api.capability.TPDecoderCapability;
import com.tencent.thumbplayer.api.exception.TPLoadLibraryException;

public class CodecUtils {
    /**
     * Returns 33 at once when the config flag is true. Otherwise it asks TPDecoderCapability about
     * 25 fps decoding at 3840x2160, 1920x1080, 1280x720 and 848x480 in turn, and the first answer
     * of 1 returns 33, 21, 16 or 11. For example, a device answering 1 only from 1080p down gets
     * 21. No match, or a TPLoadLibraryException, gives 1.
     */
    public static int getCodecLevel(int videoType) {
        boolean isUseSoftwareDecoder = TVKMediaPlayerConfig.PlayerConfig.mediacodec_support_hardwared.getValue();
        if (isUseSoftwareDecoder) {
            return 33;
        }

        try {
            int widthPixels = TPDecoderCapability.getVideoDecoderCapability(172, videoType, 3840, 2160, 25.0f);
            if (widthPixels == 1) {
                return 33;
            }
            widthPixels = TPDecoderCapability.getVideoDecoderCapability(172, videoType, 1920, 1080, 25.0f);
            if (widthPixels == 1) {
                return 21;
            }
            widthPixels = TPDecoderCapability.getVideoDecoderCapability(172, videoType, 1280, 720, 25.0f);
            if (widthPixels == 1) {
                return 16;
            }
            widthPixels = TPDecoderCapability.getVideoDecoderCapability(172, videoType, 848, 480, 25.0f);
            if (widthPixels == 1) {
                return 11;
            }
        } catch (TPLoadLibraryException e) {
            TVKLogger.printException("MediaPlayerMgr[TVKCodecUtils.java]", e);
        }
        return 1;
    }

    /**
     * Matching is exact and case-sensitive, so "HD" gives 1. Null or empty gives 0, unknown
     * formats give 1, and "hd" and "mp4" share 16.
     */
    public static int getDefinitionLevel(String format) {
        if (TextUtils.isEmpty(format)) {
            return 0;
        }
        if (format.equals("uhd")) {
            return 28;
        }
        if (format.equals("fhd")) {
            return 26;
        }
        if (format.equals("shd")) {
            return 21;
        }
        if (format.equals("hd") || format.equals("mp4")) {
            return 16;
        }
        if (format.equals("sd")) {
            return 11;
        }
        if (format.equals("msd")) {
            return 6;
        }
        return 1;
    }
}
