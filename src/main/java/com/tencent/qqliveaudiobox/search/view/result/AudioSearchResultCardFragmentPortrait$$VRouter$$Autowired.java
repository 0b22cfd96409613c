/*
 * Fills a routed portrait card result fragment's fields from its argument bundle when the router
 * injects it, and the fragment reads routedSceneId right after, in onCreate. A missing string key
 * yields null and a missing boolean key yields false, and either replaces the field's default.
 */
package com.tencent.qqliveaudiobox.search.view.result;

import com.evvira.rogers.vrouter.facade.service.SerializationService;
import com.evvira.rogers.vrouter.facade.template.ISyringe;

public class AudioSearchResultCardFragmentPortrait$$VRouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = com.evvira.rogers.vrouter.launcher.VRouter.getInstance().navigation(SerializationService.class);
    AudioSearchResultCardFragmentPortrait substitute = (AudioSearchResultCardFragmentPortrait)target;
    substitute.searchText = substitute.getArguments().getString("searchText");
    substitute.fromVoice = substitute.getArguments().getBoolean("fromVoice");
    substitute.sourceFrom = substitute.getArguments().getString("sourceFrom");
    // The argument key is "sceneId" but the field is routedSceneId.
    substitute.routedSceneId = substitute.getArguments().getString("sceneId");
  }
}
