package com.evvira.rogers.vrouter.routes;

import com.evvira.rogers.vrouter.enums.RouteType;
import com.evvira.rogers.vrouter.facade.template.IRouteGroup;
import com.evvira.rogers.vrouter.model.ProxyState;
import com.tencent.qqliveaudiobox.activity.AccountSwitchActivity;
import com.tencent.qqliveaudiobox.activity.BindAuthDialogActivity;
import com.tencent.qqliveaudiobox.activity.BindLoginActivity;
import com.tencent.qqliveaudiobox.activity.MainActivity;

import java.util.HashMap;
import java.util.Map;

/*
 * the group of app
 */
public class VRouter$$Group$$app implements IRouteGroup {
    /**
     * Fills the shared route table keyed by mixed-case path. The third argument holds the same
     * path in lowercase. Another group putting an equal key replaces the entry.
     */
    @Override
    public void loadInto(Map<String, ProxyState> atlas) {
        atlas.put("/app/AccountSwitchActivity", ProxyState.build(RouteType.ACTIVITY, AccountSwitchActivity.class, "/app/accountswitchactivity", "app", null, -1, Integer.MIN_VALUE));
        atlas.put("/app/BindAuthDialogActivity", ProxyState.build(RouteType.ACTIVITY, BindAuthDialogActivity.class, "/app/bindauthdialogactivity", "app", null, -1, Integer.MIN_VALUE));
        atlas.put("/app/BindLoginActivity", ProxyState.build(RouteType.ACTIVITY, BindLoginActivity.class, "/app/bindloginactivity", "app", null, -1, Integer.MIN_VALUE));
        // Only route in this group with parameters. A new map is built on every call, so no two
        // entries share one.
        atlas.put("/app/MainActivity", ProxyState.build(RouteType.ACTIVITY, MainActivity.class, "/app/mainactivity", "app", new HashMap<String, Integer>() {{put("isFromForceJump", 8); put("jumpUrl", 8); }}, -1, Integer.MIN_VALUE));
    }
}
