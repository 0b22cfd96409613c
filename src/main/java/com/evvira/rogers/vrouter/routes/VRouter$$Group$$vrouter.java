package com.evvira.rogers.vrouter.routes;

import com.evvira.rogers.vrouter.core.AutowiredServiceImpl;
import com.evvira.rogers.vrouter.core.InterceptorServiceImpl;
import com.evvira.rogers.vrouter.enums.RouteType;
import com.evvira.rogers.vrouter.facade.template.IRouteGroup;
import com.evvira.rogers.vrouter.model.ProxyState;

import java.util.Map;

/*
 * the group of vrouter
 */
public class VRouter$$Group$$vrouter implements IRouteGroup {
    /**
     * Both service paths are already lowercase, so key and third argument are identical. The same
     * paths and classes appear again in VRouter$$Providers$$vrouterapi.
     */
    @Override
    public void loadInto(Map<String, ProxyState> atlas) {
        atlas.put("/vrouter/service/autowired", ProxyState.build(RouteType.PROVIDER, AutowiredServiceImpl.class, "/vrouter/service/autowired", "vrouter", null, -1, Integer.MIN_VALUE));
        atlas.put("/vrouter/service/interceptor", ProxyState.build(RouteType.PROVIDER, InterceptorServiceImpl.class, "/vrouter/service/interceptor", "vrouter", null, -1, Integer.MIN_VALUE));
    }
}
