/*
 * Copies the launching intent's "feedbackUrl" string extra into FeedbackActivity.feedbackUrl when
 * the router calls inject. A missing extra leaves the field null, which FeedbackActivity treats as
 * a URL that still has to be requested.
 */
package com.tencent.qqliveaudiobox.personalcenter.view;

import com.evvira.rogers.vrouter.facade.service.SerializationService;
import com.evvira.rogers.vrouter.facade.template.ISyringe;
import com.evvira.rogers.vrouter.launcher.VRouter;

public class FeedbackActivity$$VRouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = VRouter.getInstance().navigation(SerializationService.class);
    FeedbackActivity substitute = (FeedbackActivity) target;
    substitute.feedbackUrl = substitute.getIntent().getStringExtra("feedbackUrl");
  }
}
