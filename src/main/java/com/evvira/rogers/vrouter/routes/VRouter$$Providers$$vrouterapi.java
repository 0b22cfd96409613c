package com.evvira.rogers.vrouter.routes;

import com.evvira.rogers.vrouter.core.AutowiredServiceImpl;
import com.evvira.rogers.vrouter.core.InterceptorServiceImpl;
import com.evvira.rogers.vrouter.enums.RouteType;
import com.evvira.rogers.vrouter.facade.template.IProviderGroup;
import com.evvira.rogers.vrouter.model.ProxyState;

import java.util.Map;

/*
 * the provider of vrouterapi
 */
public class VRouter$$Providers$$vrouterapi implements IProviderGroup {
    /**
     * Keys are fully qualified interface names, not paths. Path and group must stay equal to the
     * entries in VRouter$$Group$$vrouter, whose group "vrouter" differs from this file's suffix.
     */
    @Override
    public void loadInto(Map<String, ProxyState> providers) {
        providers.put("com.evvira.rogers.vrouter.facade.service.AutowiredService", ProxyState.build(RouteType.PROVIDER, AutowiredServiceImpl.class, "/vrouter/service/autowired", "vrouter", null, -1, Integer.MIN_VALUE));
        providers.put("com.evvira.rogers.vrouter.facade.service.InterceptorService", ProxyState.build(RouteType.PROVIDER, InterceptorServiceImpl.class, "/vrouter/service/interceptor", "vrouter", null, -1, Integer.MIN_VALUE));
    }
}
