/*
 * Fills SingleHotListFragment's fields when the router injects it. It looks up the router's
 * serialization service, then copies the "id" string argument into hotListId.
 */
package com.tencent.qqliveaudiobox.search.view.hotlist;

import com.evvira.rogers.vrouter.facade.service.SerializationService;
import com.evvira.rogers.vrouter.facade.template.ISyringe;
import com.evvira.rogers.vrouter.launcher.VRouter;

public class SingleHotListFragment$$VRouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override // com.evvira.rogers.vrouter.facade.template.ISyringe
    public void inject(Object target) {
        this.serializationService = VRouter.getInstance().getService(SerializationService.class);
        SingleHotListFragment fragment = (SingleHotListFragment) target;
        // Needs an arguments Bundle, or getArguments returns null and this throws; a missing "id"
        // key leaves hotListId null.
        fragment.hotListId = fragment.getArguments().getString("id");
    }
}
