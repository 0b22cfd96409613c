/*
 * Fills DebugActivity's five string fields from the Intent extras of the same names.
 * DebugActivity.onCreate triggers this through the router and then logs the fields.
 */
package com.tencent.qqliveaudiobox.debug;

import com.evvira.rogers.vrouter.facade.service.SerializationService;
import com.evvira.rogers.vrouter.facade.template.ISyringe;

public class DebugActivity$$VRouter$$Autowired implements ISyringe {

    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = com.evvira.rogers.vrouter.launcher.VRouter.getInstance().navigation(SerializationService.class);
        DebugActivity substitute = (DebugActivity) target;


        // getStringExtra returns null for a missing key, so an absent extra replaces the field's
        // empty-string default with null.
        substitute.expansion = substitute.getIntent().getStringExtra("expansion");
        substitute.isAutoPlay = substitute.getIntent().getStringExtra("isAutoPlay");
        substitute.isFullScreen = substitute.getIntent().getStringExtra("isFullScreen");
        substitute.vid = substitute.getIntent().getStringExtra("vid");
        substitute.cid = substitute.getIntent().getStringExtra("cid");
    }
}
