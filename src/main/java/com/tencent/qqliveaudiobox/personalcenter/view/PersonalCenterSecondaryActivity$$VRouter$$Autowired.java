/*
 * Copies the "pageType" int extra from the activity's launching intent into its pageType field,
 * and keeps the field's existing value when the extra is absent.
 */
package com.tencent.qqliveaudiobox.personalcenter.view;

import com.evvira.rogers.vrouter.facade.service.SerializationService;
import com.evvira.rogers.vrouter.facade.template.ISyringe;
import com.evvira.rogers.vrouter.launcher.VRouter;

public class PersonalCenterSecondaryActivity$$VRouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    // Also looks up the router's SerializationService and keeps it in a field.
    serializationService = VRouter.getInstance().navigation(SerializationService.class);
    com.tencent.qqliveaudiobox.personalcenter.view.PersonalCenterSecondaryActivity substitute = (com.tencent.qqliveaudiobox.personalcenter.view.PersonalCenterSecondaryActivity)target;
    substitute.pageType = substitute.getIntent().getIntExtra("pageType", substitute.pageType);
  }
}
