/*
 * Copies the fragment arguments onto a ChannelFeedFragmentVertical: the boolean under
 * "needSetTopMargin" and the strings under "channelId" and "channelName".
 */
package com.tencent.qqliveaudiobox.home.view.channel_feed;

import com.evvira.rogers.vrouter.facade.service.SerializationService;
import com.evvira.rogers.vrouter.facade.template.ISyringe;
import com.evvira.rogers.vrouter.launcher.RouterLauncher;

public class ChannelFeedFragmentVertical$$VRouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = RouterLauncher.getInstance().getService(SerializationService.class);
      ChannelFeedFragmentVertical substitute = (ChannelFeedFragmentVertical)target;
    // getArguments() is dereferenced directly, so the fragment must have arguments. A missing
    // boolean key reads as false, and a missing string key yields null.
    substitute.needTopMargin = substitute.getArguments().getBoolean("needSetTopMargin");
      substitute.channelIdArg = substitute.getArguments().getString("channelId");
      substitute.channelNameArg = substitute.getArguments().getString("channelName");
    }
}
