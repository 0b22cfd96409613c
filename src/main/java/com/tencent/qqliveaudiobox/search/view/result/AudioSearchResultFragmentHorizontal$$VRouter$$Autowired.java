/*
 * Fills a routed horizontal result fragment's searchText, fromVoice and sourceFrom from its
 * argument bundle during the base onCreate, before onViewCreated starts the first search. A
 * missing string key yields null and a missing boolean key yields false.
 */
package com.tencent.qqliveaudiobox.search.view.result;

import com.evvira.rogers.vrouter.facade.service.SerializationService;
import com.evvira.rogers.vrouter.facade.template.ISyringe;

public class AudioSearchResultFragmentHorizontal$$VRouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = com.evvira.rogers.vrouter.launcher.VRouter.getInstance().navigation(SerializationService.class);
    AudioSearchResultFragmentHorizontal substitute = (AudioSearchResultFragmentHorizontal)target;
    substitute.searchText = substitute.getArguments().getString("searchText");
    substitute.fromVoice = substitute.getArguments().getBoolean("fromVoice");
    substitute.sourceFrom = substitute.getArguments().getString("sourceFrom");
  }
}
