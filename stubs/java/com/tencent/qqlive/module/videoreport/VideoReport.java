// Stand-in for the DT report SDK's VideoReport facade (com.tencent.qqlive.module.videoreport), which
// is not served: it keeps the page and element ids and parameters the app sets on its views and
// pages, and the players bound for video reports; nothing is sent anywhere.
package com.tencent.qqlive.module.videoreport;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public final class VideoReport {
    private static final Map<Object, Map<String, Object>> PARAMS = new WeakHashMap<>();
    private static final Map<Object, Object> PLAYERS = new WeakHashMap<>();
    private static volatile com.tencent.qqlive.module.videoreport.dtreport.DTReportComponent component;

    private VideoReport() {
    }

    private static synchronized Map<String, Object> paramsOf(Object target) {
        Map<String, Object> map = PARAMS.get(target);
        if (map == null) {
            map = new HashMap<>();
            PARAMS.put(target, map);
        }
        return map;
    }

    /** The ids and parameters set on the target so far (the element id under "element_id", the page id under "page_id"). */
    public static synchronized Map<String, Object> getParams(Object target) {
        return new HashMap<>(paramsOf(target));
    }

    public static void setElementId(Object element, String elementId) {
        if (element != null) {
            paramsOf(element).put("element_id", elementId);
        }
    }

    public static void setElementParam(Object element, String key, Object value) {
        if (element != null) {
            paramsOf(element).put(key, value);
        }
    }

    public static void setElementParams(Object element, Map<String, ?> params) {
        if (element != null && params != null) {
            paramsOf(element).putAll(params);
        }
    }

    /** Custom events go to the started component's reporter, with their values as text. */
    public static void reportEvent(String eventName, Map<String, ?> eventParams) {
        com.tencent.qqlive.module.videoreport.dtreport.DTReportComponent started = component;
        if (started != null && started.dtReport != null) {
            Map<String, String> params = new HashMap<>();
            if (eventParams != null) {
                for (Map.Entry<String, ?> entry : eventParams.entrySet()) {
                    params.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            started.dtReport.dtEvent(null, eventName, params, false);
        }
    }

    /** Starts the reporter: custom events from then on go to the component's IDTReport. */
    public static void startWithComponent(android.app.Application application,
            com.tencent.qqlive.module.videoreport.dtreport.DTReportComponent reportComponent) {
        component = reportComponent;
    }

    /** The stand-in logs nothing, so debug mode changes nothing. */
    public static void setDebugMode(boolean debug) {
    }

    public static void setElementExposePolicy(Object element,
            com.tencent.qqlive.module.videoreport.constants.ExposurePolicy policy) {
        if (element != null) {
            paramsOf(element).put("expose_policy", policy);
        }
    }

    public static void setElementReuseIdentifier(Object element, String identifier) {
        if (element != null) {
            paramsOf(element).put("reuse_id", identifier);
        }
    }

    public static void setPageId(Object page, String pageId) {
        if (page != null) {
            paramsOf(page).put("page_id", pageId);
        }
    }

    public static void setPageParams(Object page, String key, Object value) {
        if (page != null) {
            paramsOf(page).put(key, value);
        }
    }

    /** Forgets what the element has been reported as exposed; with alsoChildren its views' too (nothing is kept per child here). */
    public static void clearElementExposure(Object element, boolean alsoChildren) {
        if (element != null) {
            paramsOf(element).remove("exposed");
        }
    }

    /** Marks every element with an id as exposed once. */
    public static synchronized void traverseExposure() {
        for (Map<String, Object> map : PARAMS.values()) {
            if (map.containsKey("element_id")) {
                map.put("exposed", Boolean.TRUE);
            }
        }
    }

    public static synchronized void bindVideoPlayerInfo(Object player, Object videoEntity) {
        if (player != null) {
            PLAYERS.put(player, videoEntity);
        }
    }

    public static synchronized void unbindVideoPlayerInfo(Object player) {
        PLAYERS.remove(player);
    }
}
