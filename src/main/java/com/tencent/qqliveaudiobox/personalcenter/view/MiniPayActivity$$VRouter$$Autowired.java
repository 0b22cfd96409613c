/*
 * Copies the launching intent's "miniPayUrl" string extra into MiniPayActivity.payUrl when the
 * router calls inject, replacing the field's empty-string default. A missing extra makes the field
 * null.
 */
package com.tencent.qqliveaudiobox.personalcenter.view;

import com.evvira.rogers.vrouter.facade.service.SerializationService;
import com.evvira.rogers.vrouter.facade.template.ISyringe;
import com.evvira.rogers.vrouter.launcher.VRouter;

public class MiniPayActivity$$VRouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = VRouter.getInstance().navigation(SerializationService.class);
    MiniPayActivity substitute = (MiniPayActivity) target;
    substitute.payUrl = substitute.getIntent().getStringExtra("miniPayUrl");
  }
}
