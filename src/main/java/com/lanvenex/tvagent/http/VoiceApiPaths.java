/*
 * Holds the voice recognition endpoint paths as constants, each computed once at class load by
 * StringUtils.nonEmptyOr with a fixed cgi-bin path as its second argument.
 */
package com.lanvenex.tvagent.http;

import com.lanvenex.aiagent.base.data.StringUtils;

public class VoiceApiPaths {

    //串流识别接口
    public static final String voicerecoPath = StringUtils.nonEmptyOr("",
            "/cgi-bin/voicereco");
    //chunk接口
    public static final String voiceChunkPath = StringUtils.nonEmptyOr("",
            "/cgi-bin/voice_chunk");
    //远场串流识别接口
    public static final String voiceFarfieldPath = StringUtils.nonEmptyOr("",
            "/cgi-bin/voicereco_farfield");
    //远场chunk接口
    public static final String voiceFarfieldChunkPath = StringUtils.nonEmptyOr("",
            "/cgi-bin/voice_farfield_chunk");

}
