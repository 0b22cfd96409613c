/*
 * Copies the "needSetTopMargin" boolean from a ChannelWatchRecordFragmentVertical's arguments
 * bundle into its topMarginEnabled field when inject is called with that fragment.
 */
package com.tencent.qqliveaudiobox.home.view.channel_watchrecord;

import com.evvira.rogers.vrouter.facade.service.SerializationService;
import com.evvira.rogers.vrouter.facade.template.ISyringe;
import com.evvira.rogers.vrouter.launcher.VRouter;

public class ChannelWatchRecordFragmentVertical$$VRouter$$Autowired
        implements ISyringe {
    private SerializationService serializationService;


    @Override
    public void inject(Object target) {
        serializationService = VRouter.getInstance().navigation(SerializationService.class);
        ChannelWatchRecordFragmentVertical substitute =
                (ChannelWatchRecordFragmentVertical) target;
        // Bundle.getBoolean returns false for an absent key, so the margins stay off unless the
        // caller passes true; the fragment must have an arguments bundle.
        substitute.topMarginEnabled = substitute.getArguments().getBoolean("needSetTopMargin");
    }
}
