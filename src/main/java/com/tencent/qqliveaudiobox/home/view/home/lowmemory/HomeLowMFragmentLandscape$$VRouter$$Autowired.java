/*
 * Sets the low-memory landscape fragment's goTab from its arguments bundle under the key "goTab"
 * and keeps the router's SerializationService in a field. The target must have an arguments
 * bundle, and if the key is missing goTab stays null.
 */
package com.tencent.qqliveaudiobox.home.view.home.lowmemory;

import com.evvira.rogers.vrouter.facade.service.SerializationService;
import com.evvira.rogers.vrouter.facade.template.ISyringe;
import com.evvira.rogers.vrouter.launcher.VRouter;

public class HomeLowMFragmentLandscape$$VRouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = VRouter.getInstance().navigation(SerializationService.class);
    HomeLowMFragmentLandscape substitute = (HomeLowMFragmentLandscape)target;
    substitute.goTab = substitute.getArguments().getString("goTab");
  }
}
