/*
 * Fills QRCodeActivity's url and title fields from the launching intent's string extras "url" and
 * "title". It also fetches the router's SerializationService, which these two plain string fields
 * do not use.
 */
package com.tencent.qqliveaudiobox.uicomponent.activity;

import com.evvira.rogers.vrouter.facade.service.SerializationService;
import com.evvira.rogers.vrouter.facade.template.ISyringe;

public class QRCodeActivity$$VRouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = com.evvira.rogers.vrouter.launcher.VRouter.getInstance().navigation(SerializationService.class);
    QRCodeActivity substitute = (QRCodeActivity)target;
    // getStringExtra returns null for a missing extra, which replaces the field's empty-string
    // default.
    substitute.url = substitute.getIntent().getStringExtra("url");
    substitute.title = substitute.getIntent().getStringExtra("title");


  }
}
