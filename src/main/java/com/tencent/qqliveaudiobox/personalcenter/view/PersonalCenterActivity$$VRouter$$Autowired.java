/*
 * Reads the string extra "isAccountExpired" from the launching intent of the target
 * PersonalCenterActivity into its public field of that name. The activity triggers this through
 * VRouter.getInstance().inject(this) in onCreate.
 */
package com.tencent.qqliveaudiobox.personalcenter.view;

import com.evvira.rogers.vrouter.facade.service.SerializationService;
import com.evvira.rogers.vrouter.facade.template.ISyringe;
import com.evvira.rogers.vrouter.launcher.VRouter;

public class PersonalCenterActivity$$VRouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = VRouter.getInstance().navigation(SerializationService.class);
    PersonalCenterActivity substitute = (PersonalCenterActivity)target;
    substitute.isAccountExpired = substitute.getIntent().getStringExtra("isAccountExpired");
  }
}
