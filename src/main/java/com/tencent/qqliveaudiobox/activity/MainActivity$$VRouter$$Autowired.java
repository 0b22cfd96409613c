/*
 * Fills MainActivity's jump fields from its launch intent extras when the router injects it; the
 * target passed in must be a MainActivity.
 */
package com.tencent.qqliveaudiobox.activity;

import com.evvira.rogers.vrouter.facade.service.SerializationService;
import com.evvira.rogers.vrouter.facade.template.ISyringe;
import com.evvira.rogers.vrouter.launcher.VRouter;

public class MainActivity$$VRouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = VRouter.getInstance().navigation(SerializationService.class);
    MainActivity substitute = (MainActivity)target;
    // A missing extra leaves the field null, which the agree handler treats as no forced jump.
    substitute.isFromForceJump = substitute.getIntent().getStringExtra("isFromForceJump");
    substitute.jumpUrl = substitute.getIntent().getStringExtra("jumpUrl");
  }
}
