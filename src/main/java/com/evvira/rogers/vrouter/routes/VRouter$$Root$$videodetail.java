package com.evvira.rogers.vrouter.routes;

import com.evvira.rogers.vrouter.facade.template.IRouteGroup;
import com.evvira.rogers.vrouter.facade.template.IRouteRoot;

import java.util.Map;

/*
 * the root
 */
public class VRouter$$Root$$videodetail implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        // Registers the group class under "videodetail". The name must equal both its routes'
        // group field.
        routes.put("videodetail", VRouter$$Group$$videodetail.class);
    }
}
