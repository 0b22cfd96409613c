/*
 * Copies the launching intent's string extras "from", "adId", "adPos", "adReportKey" and
 * "adReportParams" into the matching public fields of the target activity when the router injects
 * it.
 */
package com.tencent.videolite.android;

import com.evvira.rogers.vrouter.launcher.VRouter;
import com.evvira.rogers.vrouter.facade.service.SerializationService;
import com.evvira.rogers.vrouter.facade.template.ISyringe;

public class SpaAdLandPageH5Activity$$VRouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = VRouter.getInstance().navigation(SerializationService.class);
        // The cast expects that activity, so any other target throws ClassCastException; an absent
        // extra leaves its field null.
        SpaAdLandPageH5Activity substitute = (SpaAdLandPageH5Activity) target;
        substitute.fromSource = substitute.getIntent().getStringExtra("from");
        substitute.adId = substitute.getIntent().getStringExtra("adId");
        substitute.adPos = substitute.getIntent().getStringExtra("adPos");
        substitute.adReportKey= substitute.getIntent().getStringExtra("adReportKey");
        substitute.adReportParams= substitute.getIntent().getStringExtra("adReportParams");
    }
}
