package com.tencent.qqliveaudiobox.search.view.hotlist;

import com.evvira.rogers.vrouter.facade.service.SerializationService;
import com.evvira.rogers.vrouter.facade.template.ISyringe;
import com.evvira.rogers.vrouter.launcher.VRouter;

public class SingleHotListCardPageFragment$$VRouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object o) {
        serializationService = VRouter.getInstance().getService(SerializationService.class);

        SingleHotListCardPageFragment rcv = (SingleHotListCardPageFragment) o;
        // Missing keys give null. onCreate turns a null routedSceneId into an empty string; cardId
        // stays null.
        rcv.cardId = rcv.getArguments().getString("id");
        rcv.routedSceneId = rcv.getArguments().getString("sceneId");
    }
}
