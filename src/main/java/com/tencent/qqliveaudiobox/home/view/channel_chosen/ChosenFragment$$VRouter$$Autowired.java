/*
 * Copies the "channelId" and "channelName" string arguments into ChosenFragment's package-private
 * fields and looks up a serialization service from the router. It runs from the fragment's
 * onCreate, so the fragment must already have an arguments Bundle.
 */
package com.tencent.qqliveaudiobox.home.view.channel_chosen;

import com.evvira.rogers.vrouter.facade.service.SerializationService;
import com.evvira.rogers.vrouter.facade.template.ISyringe;
import com.evvira.rogers.vrouter.launcher.VRouter;

public class ChosenFragment$$VRouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService =
                VRouter.getInstance().getService(SerializationService.class);
        ChosenFragment substitute = (ChosenFragment) target;
        substitute.channelId = substitute.getArguments().getString("channelId");
        substitute.channelName = substitute.getArguments().getString("channelName");
    }
}
