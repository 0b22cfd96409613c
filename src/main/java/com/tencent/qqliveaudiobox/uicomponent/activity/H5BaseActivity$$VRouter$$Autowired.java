/*
 * Prepares a routed H5BaseActivity from its launching intent: inject fetches a
 * SerializationService through VRouter, casts the target and copies the "url" string extra into
 * its public url field.
 */
package com.tencent.qqliveaudiobox.uicomponent.activity;

import com.evvira.rogers.vrouter.facade.service.SerializationService;
import com.evvira.rogers.vrouter.facade.template.ISyringe;

public class H5BaseActivity$$VRouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = com.evvira.rogers.vrouter.launcher.VRouter.getInstance().navigation(SerializationService.class);
    H5BaseActivity substitute = (H5BaseActivity) target;
    substitute.url = substitute.getIntent().getStringExtra("url");
  }
}
