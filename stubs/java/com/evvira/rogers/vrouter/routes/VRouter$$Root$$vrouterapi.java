/* Stand-in for the router library runtime (a renamed copy of a public Android router) that the app
 * uses but the first commit does not hold. Written from its callers; route tables load by name. */
package com.evvira.rogers.vrouter.routes;

import com.evvira.rogers.vrouter.facade.template.IRouteGroup;
import com.evvira.rogers.vrouter.facade.template.IRouteRoot;

import java.util.Map;

/** The router's own root: registers group "vrouter", whose routes are its two services. */
public class VRouter$$Root$$vrouterapi implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        routes.put("vrouter", VRouter$$Group$$vrouter.class);
    }
}
