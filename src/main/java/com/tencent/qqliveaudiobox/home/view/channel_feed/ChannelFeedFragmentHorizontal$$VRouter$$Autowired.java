/*
 * Copies the "channelId" and "channelName" argument strings into the horizontal fragment's own
 * tabChannelId and channelTabName fields, replacing their empty-string defaults. A missing key
 * yields null, and the fragment's arguments must already be set when inject runs.
 */
package com.tencent.qqliveaudiobox.home.view.channel_feed;

import com.evvira.rogers.vrouter.facade.service.SerializationService;
import com.evvira.rogers.vrouter.facade.template.ISyringe;
import com.evvira.rogers.vrouter.launcher.VRouter;

public class ChannelFeedFragmentHorizontal$$VRouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = VRouter.getInstance().navigation(SerializationService.class);
    ChannelFeedFragmentHorizontal substitute = (ChannelFeedFragmentHorizontal)target;
    substitute.tabChannelId = substitute.getArguments().getString("channelId");
    substitute.channelTabName = substitute.getArguments().getString("channelName");
  }
}
