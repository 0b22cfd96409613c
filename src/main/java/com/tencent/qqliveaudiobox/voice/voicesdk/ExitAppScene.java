/*
 * Reports one global scene that holds the exit command synonyms and two fixed spoken names of the
 * app, keyed by the app's package name.
 */
package com.tencent.qqliveaudiobox.voice.voicesdk;

import com.tencent.qqlive.modules.baseinjector.AppContext;
import com.tencent.qqliveaudiobox.voice.VoiceKeywordSynonyms;

import java.util.HashMap;

public class ExitAppScene {
  public static void register() {
    HashMap<String, String[]> sceneData = new HashMap<>();
    // If the synonyms table has no "0_@exit" entry, get returns null and that null is stored under
    // the key.
    String[] cmds = VoiceKeywordSynonyms.synonyms.get("0_@exit");
    sceneData.put("0_@exit", cmds);
    String appPkg = AppContext.getContext().getPackageName();
    sceneData.put("9199_" + appPkg, new String[]{
            "晨星影院",
            "晨星影院音箱版",
    });
    VoiceSdk.reportScene(ExitAppScene.class.getName() + "_ExitAppScene", "global_page", sceneData);
  }
}
