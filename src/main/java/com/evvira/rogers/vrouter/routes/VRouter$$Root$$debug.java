package com.evvira.rogers.vrouter.routes;

import com.evvira.rogers.vrouter.facade.template.IRouteGroup;
import com.evvira.rogers.vrouter.facade.template.IRouteRoot;

import java.util.Map;

/*
 * the root
 */
public class VRouter$$Root$$debug implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        // Registers the group class under "debug". An equal key from another root would replace
        // it.
        routes.put("debug", VRouter$$Group$$debug.class);
    }
}
