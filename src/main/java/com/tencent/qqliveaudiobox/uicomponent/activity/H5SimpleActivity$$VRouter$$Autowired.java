/*
 * Prepares a routed H5SimpleActivity from its launching intent: inject fetches a
 * SerializationService through VRouter, casts the target and copies the "url" and "intentKey"
 * string extras into its public fields.
 */
package com.tencent.qqliveaudiobox.uicomponent.activity;

import com.evvira.rogers.vrouter.facade.service.SerializationService;
import com.evvira.rogers.vrouter.facade.template.ISyringe;

public class H5SimpleActivity$$VRouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = com.evvira.rogers.vrouter.launcher.VRouter.getInstance().navigation(SerializationService.class);
    H5SimpleActivity substitute = (H5SimpleActivity) target;
    substitute.url = substitute.getIntent().getStringExtra("url");
    substitute.intentKey = substitute.getIntent().getStringExtra("intentKey");
  }
}
