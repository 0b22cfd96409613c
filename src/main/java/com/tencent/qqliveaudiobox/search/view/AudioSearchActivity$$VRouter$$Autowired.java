/*
 * Runs when VRouter injects AudioSearchActivity. It copies the launch intent's keyword,
 * from_voice, source_from and cleanAll extras into the activity's public fields. An extra that is
 * missing comes back as null from getStringExtra and replaces the field's default.
 */
package com.tencent.qqliveaudiobox.search.view;

import com.evvira.rogers.vrouter.facade.service.SerializationService;
import com.evvira.rogers.vrouter.facade.template.ISyringe;
import com.evvira.rogers.vrouter.launcher.VRouter;

public class AudioSearchActivity$$VRouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = VRouter.getInstance().navigation(SerializationService.class);
    AudioSearchActivity substitute = (AudioSearchActivity)target;
    substitute.keyword = substitute.getIntent().getStringExtra("keyword");
    substitute.fromVoice = substitute.getIntent().getStringExtra("from_voice");
    substitute.sourceFrom = substitute.getIntent().getStringExtra("source_from");
    substitute.cleanAll = substitute.getIntent().getStringExtra("cleanAll");
  }
}
