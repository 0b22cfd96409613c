/*
 * Copies the route arguments searchText, fromVoice and sourceFrom from the target fragment's
 * argument Bundle into its public fields, after first fetching a SerializationService from the
 * router singleton.
 */
package com.tencent.qqliveaudiobox.search.view.result;

import com.evvira.rogers.vrouter.facade.service.SerializationService;
import com.evvira.rogers.vrouter.facade.template.ISyringe;

public class AudioSearchResultFragmentPortrait$$VRouter$$Autowired implements ISyringe {
  private SerializationService serializationService;
  @Override
  public void inject(Object target) {
    serializationService = com.evvira.rogers.vrouter.launcher.VRouter.getInstance().navigation(SerializationService.class);
    AudioSearchResultFragmentPortrait substitute = (AudioSearchResultFragmentPortrait)target;
    // Bundle.getString returns null for a missing key, so the field's "" default is replaced by
    // null when no searchText was passed.
    substitute.searchText = substitute.getArguments().getString("searchText");
    substitute.fromVoice = substitute.getArguments().getBoolean("fromVoice");
    substitute.sourceFrom = substitute.getArguments().getString("sourceFrom");
  }
}
