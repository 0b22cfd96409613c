package com.evvira.rogers.vrouter.routes;

import com.evvira.rogers.vrouter.facade.template.IProviderGroup;
import com.evvira.rogers.vrouter.model.ProxyState;

import java.util.Map;

/*
 * the provider of search
 */
public class VRouter$$Providers$$search implements IProviderGroup {
    /**
     * Adds nothing, so this module leaves the providers table unchanged.
     */
    @Override
    public void loadInto(Map<String, ProxyState> providers) {
    }
}
