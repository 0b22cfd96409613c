/*
 * Copies the "channelId" and "channelName" strings from a ChannelUniversalFragment's arguments
 * bundle into the fragment's fields when VRouter injects it.
 */
package com.tencent.qqliveaudiobox.home.view.channel.universal;

import com.evvira.rogers.vrouter.facade.service.SerializationService;
import com.evvira.rogers.vrouter.facade.template.ISyringe;
import com.evvira.rogers.vrouter.launcher.VRouter;

public class ChannelUniversalFragment$$VRouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = VRouter.getInstance().navigation(SerializationService.class);
    ChannelUniversalFragment substitute = (ChannelUniversalFragment)target;
    // Needs a non-null arguments bundle; a missing key sets the field to null, replacing the
    // fragment's empty-string default.
    substitute.channelId = substitute.getArguments().getString("channelId");
    substitute.channelName = substitute.getArguments().getString("channelName");
  }
}
