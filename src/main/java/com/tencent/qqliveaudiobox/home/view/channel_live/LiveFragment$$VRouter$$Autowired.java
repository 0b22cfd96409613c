/*
 * Copies the "channelId" and "channelName" fragment arguments onto a LiveFragment; LiveFragment
 * requests this router injection from onCreate.
 */
package com.tencent.qqliveaudiobox.home.view.channel_live;

import com.evvira.rogers.vrouter.facade.service.SerializationService;
import com.evvira.rogers.vrouter.facade.template.ISyringe;
import com.evvira.rogers.vrouter.launcher.RouterLauncher;

public class LiveFragment$$VRouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = RouterLauncher.getInstance().getService(SerializationService.class);
      LiveFragment substitute = (LiveFragment)target;
    // Arguments must be set on the fragment. A missing key yields null over the field's ""
    // default.
    substitute.channelId = substitute.getArguments().getString("channelId");
      substitute.channelName = substitute.getArguments().getString("channelName");
    }
}
