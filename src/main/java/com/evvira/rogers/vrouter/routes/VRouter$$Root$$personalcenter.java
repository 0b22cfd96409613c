package com.evvira.rogers.vrouter.routes;

import com.evvira.rogers.vrouter.facade.template.IRouteGroup;
import com.evvira.rogers.vrouter.facade.template.IRouteRoot;

import java.util.Map;

/*
 * the root
 */
public class VRouter$$Root$$personalcenter implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        // Registers the group class under "personalcenter". The name must equal each of its
        // routes' group field.
        routes.put("personalcenter", VRouter$$Group$$personalcenter.class);
    }
}
