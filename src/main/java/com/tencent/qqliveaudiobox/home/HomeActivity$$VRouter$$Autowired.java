/*
 * Fills HomeActivity's continuePlay and goTab fields from the launching Intent's string extras
 * when VRouter injects into it; the target must be a HomeActivity or the cast fails.
 */
package com.tencent.qqliveaudiobox.home;

import com.evvira.rogers.vrouter.facade.service.SerializationService;
import com.evvira.rogers.vrouter.facade.template.ISyringe;
import com.evvira.rogers.vrouter.launcher.VRouter;

public class HomeActivity$$VRouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = VRouter.getInstance().navigation(SerializationService.class);
        HomeActivity substitute = (HomeActivity)target;
        // A missing extra leaves the field null.
        substitute.continuePlay = substitute.getIntent().getStringExtra("continue_play");
        substitute.goTab = substitute.getIntent().getStringExtra("goTab");
    }
}
