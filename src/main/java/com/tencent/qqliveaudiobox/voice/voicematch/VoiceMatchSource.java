/*
 * A contract for suppliers of VoiceMatchItem entries keyed by string.
 */
package com.tencent.qqliveaudiobox.voice.voicematch;

import com.tencent.qqlivetv.dataparse.bean.VoiceMatchItem;

import java.util.HashMap;

public interface VoiceMatchSource {

    HashMap<String, VoiceMatchItem> getVoiceMatchItems();
}
