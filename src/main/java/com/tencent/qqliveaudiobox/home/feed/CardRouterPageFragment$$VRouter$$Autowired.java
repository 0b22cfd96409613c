/*
 * Fills a CardRouterPageFragment's sceneIdArg, channelIdArg and channelNameArg fields from the
 * same-named keys of its arguments Bundle. inject casts its target to that fragment type, so it
 * must be given one.
 */
package com.tencent.qqliveaudiobox.home.feed;

import com.evvira.rogers.vrouter.facade.service.SerializationService;
import com.evvira.rogers.vrouter.facade.template.ISyringe;
import com.evvira.rogers.vrouter.launcher.VRouter;

public class CardRouterPageFragment$$VRouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = VRouter.getInstance().getService(SerializationService.class);
        CardRouterPageFragment substitute = (CardRouterPageFragment) target;
        // A key absent from the Bundle yields null here, replacing the field's empty-string
        // default.
        substitute.sceneIdArg = substitute.getArguments().getString("sceneId");
        substitute.channelIdArg = substitute.getArguments().getString("channelId");
        substitute.channelNameArg = substitute.getArguments().getString("channelName");
    }
}
