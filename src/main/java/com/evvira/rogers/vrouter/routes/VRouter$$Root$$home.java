package com.evvira.rogers.vrouter.routes;

import com.evvira.rogers.vrouter.facade.template.IRouteGroup;
import com.evvira.rogers.vrouter.facade.template.IRouteRoot;

import java.util.Map;

/*
 * the root
 */
public class VRouter$$Root$$home implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        // Registers the group class under "home". The name must equal each home route's group
        // field.
        routes.put("home", VRouter$$Group$$home.class);
    }
}
