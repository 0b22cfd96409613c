/* Stand-in for the router library runtime (a renamed copy of a public Android router) that the app
 * uses but the first commit does not hold. Written from its callers; route tables load by name. */
package com.evvira.rogers.vrouter.facade.template;

import com.evvira.rogers.vrouter.model.ProxyState;

import java.util.Map;

public interface IProviderGroup {
    void loadInto(Map<String, ProxyState> providers);
}
