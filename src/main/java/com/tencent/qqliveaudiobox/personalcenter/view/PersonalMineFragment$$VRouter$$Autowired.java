/*
 * When inject gets a PersonalMineFragment, it looks up SerializationService through VRouter, then
 * copies the fragment's "isAutoPlay" argument string into autoPlay. A missing key leaves null,
 * which Boolean.valueOf later reads as false.
 */
package com.tencent.qqliveaudiobox.personalcenter.view;

import com.evvira.rogers.vrouter.facade.service.SerializationService;
import com.evvira.rogers.vrouter.facade.template.ISyringe;

public class PersonalMineFragment$$VRouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = com.evvira.rogers.vrouter.launcher.VRouter.getInstance().navigation(SerializationService.class);
    PersonalMineFragment substitute = (PersonalMineFragment) target;
    substitute.autoPlay = substitute.getArguments().getString("isAutoPlay");
  }
}
