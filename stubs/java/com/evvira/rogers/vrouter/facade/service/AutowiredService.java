/* Stand-in for the router library runtime (a renamed copy of a public Android router) that the app
 * uses but the first commit does not hold. Written from its callers; route tables load by name. */
package com.evvira.rogers.vrouter.facade.service;

import com.evvira.rogers.vrouter.facade.template.IProvider;

public interface AutowiredService extends IProvider {
    void autowire(Object instance);
}
