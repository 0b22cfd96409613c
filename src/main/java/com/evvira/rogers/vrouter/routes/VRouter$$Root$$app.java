package com.evvira.rogers.vrouter.routes;

import com.evvira.rogers.vrouter.facade.template.IRouteGroup;
import com.evvira.rogers.vrouter.facade.template.IRouteRoot;

import java.util.Map;

/*
 * the root
 */
public class VRouter$$Root$$app implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        // Registers the group class, not an instance, under "app". The name must equal every
        // route's group field there.
        routes.put("app", VRouter$$Group$$app.class);
    }
}
