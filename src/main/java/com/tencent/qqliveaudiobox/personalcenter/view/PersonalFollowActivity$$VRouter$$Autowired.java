/*
 * Copies four voice and mode extras from the launching Intent into a PersonalFollowActivity's
 * public fields when the router injects it, so they are set before the activity reads them.
 */
package com.tencent.qqliveaudiobox.personalcenter.view;

import com.evvira.rogers.vrouter.facade.service.SerializationService;
import com.evvira.rogers.vrouter.facade.template.ISyringe;
import com.evvira.rogers.vrouter.launcher.VRouter;

public class PersonalFollowActivity$$VRouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = VRouter.getInstance().navigation(SerializationService.class);
        PersonalFollowActivity substitute = (PersonalFollowActivity) target;
        substitute.voiceParamJson = substitute.getIntent().getStringExtra("voiceParam");
        // A missing int or boolean extra falls back to the field's current value, while a missing
        // string extra becomes null.
        substitute.deleteIndex = substitute.getIntent().getIntExtra("deleteIndex",
                substitute.deleteIndex);
        substitute.deleteName = substitute.getIntent().getStringExtra("deleteName");
        substitute.hasSubscribed = substitute.getIntent().getBooleanExtra("hasSubscribed",
                substitute.hasSubscribed);
    }
}
