/*
 * Runs when VRouter injects HomeLowMFragmentPortrait: it looks up the router's
 * SerializationService and then copies the "goTab" string from the fragment's argument bundle into
 * the fragment's goTab field.
 */
package com.tencent.qqliveaudiobox.home.view.home.lowmemory;

import com.evvira.rogers.vrouter.facade.service.SerializationService;
import com.evvira.rogers.vrouter.facade.template.ISyringe;
import com.evvira.rogers.vrouter.launcher.VRouter;

public class HomeLowMFragmentPortrait$$VRouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = VRouter.getInstance().navigation(SerializationService.class);
    HomeLowMFragmentPortrait substitute = (HomeLowMFragmentPortrait)target;
    // The fragment needs an argument bundle here; a bundle without a "goTab" key leaves the field
    // null.
    substitute.goTab = substitute.getArguments().getString("goTab");
  }
}
