/*
 * Contract for a voice listener that receives a scene map and decides whether recognized text is a
 * command.
 */
package com.tencent.qqliveaudiobox.uicomponent.voice;

import java.util.HashMap;

public interface VoiceCommandListener {
    void onSceneMapLoaded(HashMap<String, String[]> map);

    boolean matchCommand(String text, String prevText);
}
