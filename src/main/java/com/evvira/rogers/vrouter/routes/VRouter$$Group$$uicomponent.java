package com.evvira.rogers.vrouter.routes;

import com.evvira.rogers.vrouter.enums.RouteType;
import com.evvira.rogers.vrouter.facade.template.IRouteGroup;
import com.evvira.rogers.vrouter.model.ProxyState;
import com.tencent.qqliveaudiobox.uicomponent.activity.H5BaseActivity;
import com.tencent.qqliveaudiobox.uicomponent.activity.H5SimpleActivity;
import com.tencent.qqliveaudiobox.uicomponent.activity.QRCodeActivity;

import java.util.HashMap;
import java.util.Map;

/*
 * the group of uicomponent
 */
public class VRouter$$Group$$uicomponent implements IRouteGroup {
    @Override
    public void loadInto(Map<String, ProxyState> atlas) {
        // "url" appears in all three routes here. Each route builds its own map, so changing one
        // leaves the others as they are.
        atlas.put("/uicomponent/H5BaseActivity", ProxyState.build(RouteType.ACTIVITY, H5BaseActivity.class, "/uicomponent/h5baseactivity", "uicomponent", new HashMap<String, Integer>() {{put("url", 8); }}, -1, Integer.MIN_VALUE));
        atlas.put("/uicomponent/H5SimpleActivity", ProxyState.build(RouteType.ACTIVITY, H5SimpleActivity.class, "/uicomponent/h5simpleactivity", "uicomponent", new HashMap<String, Integer>() {{put("intentKey", 8); put("url", 8); }}, -1, Integer.MIN_VALUE));
        // Two parameters, both mapped to 8.
        atlas.put("/uicomponent/QRCodeActivity", ProxyState.build(RouteType.ACTIVITY, QRCodeActivity.class, "/uicomponent/qrcodeactivity", "uicomponent", new HashMap<String, Integer>() {{put("title", 8); put("url", 8); }}, -1, Integer.MIN_VALUE));
    }
}
