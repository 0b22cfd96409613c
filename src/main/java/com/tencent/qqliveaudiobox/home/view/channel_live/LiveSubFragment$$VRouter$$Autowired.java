/*
 * Copies the channelId and channelName strings from a LiveSubFragment's argument bundle into its
 * fields. LiveSubFragment.onCreate triggers this through VRouter.inject.
 */
package com.tencent.qqliveaudiobox.home.view.channel_live;

import com.evvira.rogers.vrouter.facade.service.SerializationService;
import com.evvira.rogers.vrouter.facade.template.ISyringe;

public class LiveSubFragment$$VRouter$$Autowired  implements ISyringe  {

    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = com.evvira.rogers.vrouter.launcher.VRouter.getInstance().navigation(SerializationService.class);
        LiveSubFragment substitute = (LiveSubFragment) target;
        // getArguments() must be non-null here. A missing key makes getString return null, which
        // replaces the field's empty-string default.
        substitute.channelId = substitute.getArguments().getString("channelId");
        substitute.channelName = substitute.getArguments().getString("channelName");
    }
}
