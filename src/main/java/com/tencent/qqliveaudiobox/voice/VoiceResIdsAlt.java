/*
 * Holds a second fixed integer resource id, separate from VoiceResIds.
 */
package com.tencent.qqliveaudiobox.voice;

public final class VoiceResIdsAlt {
    public static final int resourceId = 2131493158;
}
