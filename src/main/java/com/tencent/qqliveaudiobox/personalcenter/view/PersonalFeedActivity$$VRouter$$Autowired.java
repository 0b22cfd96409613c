/*
 * Copies the string extras "voiceParam", "deleteIndex" and "deleteName" from the target
 * PersonalFeedActivity's launching intent into its public fields of the same names. onCreate
 * invokes this through VRouter.getInstance().inject(this). A missing extra yields null.
 */
package com.tencent.qqliveaudiobox.personalcenter.view;

import com.evvira.rogers.vrouter.facade.service.SerializationService;
import com.evvira.rogers.vrouter.facade.template.ISyringe;
import com.evvira.rogers.vrouter.launcher.VRouter;

public class PersonalFeedActivity$$VRouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = VRouter.getInstance().navigation(SerializationService.class);
    PersonalFeedActivity substitute = (PersonalFeedActivity)target;
    substitute.voiceParam = substitute.getIntent().getStringExtra("voiceParam");
    substitute.deleteIndex = substitute.getIntent().getStringExtra("deleteIndex");
    substitute.deleteName = substitute.getIntent().getStringExtra("deleteName");
  }
}
