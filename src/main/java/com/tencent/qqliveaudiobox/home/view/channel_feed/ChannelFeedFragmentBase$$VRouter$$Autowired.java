/*
 * Copies the "channelId" and "channelName" strings from the target fragment's argument Bundle into
 * its channelId and channelName fields, replacing their empty-string defaults. A missing key
 * yields null, and the fragment's arguments must already be set when inject runs.
 */
package com.tencent.qqliveaudiobox.home.view.channel_feed;

import com.evvira.rogers.vrouter.facade.service.SerializationService;
import com.evvira.rogers.vrouter.facade.template.ISyringe;
import com.evvira.rogers.vrouter.launcher.VRouter;

public class ChannelFeedFragmentBase$$VRouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = VRouter.getInstance().navigation(SerializationService.class);
    ChannelFeedFragmentBase substitute = (ChannelFeedFragmentBase)target;
    substitute.channelId = substitute.getArguments().getString("channelId");
    substitute.channelName = substitute.getArguments().getString("channelName");
  }
}
