/*
 * Copies the "hotList" parcelable from a HotListFragment's arguments bundle into its public
 * hotLists field, after fetching the router's SerializationService.
 */
package com.tencent.qqliveaudiobox.search.view.hotlist;

import com.evvira.rogers.vrouter.facade.service.SerializationService;
import com.evvira.rogers.vrouter.facade.template.ISyringe;
import com.evvira.rogers.vrouter.launcher.VRouter;
import com.tencent.qqlivetv.dataparse.bean.search.HotLists;

public class HotListFragment$$VRouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object o) {
        serializationService = VRouter.getInstance().getService(SerializationService.class);

        // The cast means only a HotListFragment is accepted, and other objects throw
        // ClassCastException. A missing key leaves hotLists null.
        HotListFragment rcv = (HotListFragment) o;
        rcv.hotLists = (HotLists) rcv.getArguments().getParcelable("hotList");
    }
}
