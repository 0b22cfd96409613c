package com.tencent.qqliveaudiobox.home.view.home.hightmemory;

import com.evvira.rogers.vrouter.facade.service.SerializationService;
import com.evvira.rogers.vrouter.facade.template.ISyringe;

public class HomeHighMFragmentPortrait$$VRouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = com.evvira.rogers.vrouter.launcher.VRouter.getInstance().navigation(SerializationService.class);
    HomeHighMFragmentPortrait substitute = (HomeHighMFragmentPortrait)target;
    // A missing "goTab" key leaves goTab null, which showChannelList treats as no requested tab.
    substitute.goTab = substitute.getArguments().getString("goTab");
  }
}
