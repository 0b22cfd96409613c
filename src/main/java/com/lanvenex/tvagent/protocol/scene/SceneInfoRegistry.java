/*
 * Registers and unregisters scene info injectors with SceneInfoManager in three groups: the
 * app-list injector when the agent mode allows it, the built-in array, and vendor injectors read
 * by reflection from a static field of a vendor registry class. The app injector is kept in a
 * static field, so repeated registerAll calls don't add a second one and unregisterAll can remove
 * it.
 */
package com.lanvenex.tvagent.protocol.scene;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.utils.ReflectUtils;
import com.lanvenex.tvagent.app.VoiceAgentMode;

public class SceneInfoRegistry {
    private static AppSceneInfoInjector appInjector;

    /**
     * Empty here, so the built-in loops register and unregister nothing.
     */
    private static SceneInfoInjector[] builtinInjectors = new SceneInfoInjector[]{};

    /**
     * App Injector 是否生效
     */
    private static boolean isAppInjectorEnabled() {
        // Disabled when the default mode is 1 or voice remote control is on; otherwise enabled.
        if (VoiceAgentMode.getDefaultMode() == 1
                //遥控器模式
                || VoiceAgentMode.isVoiceRemoteControl()) {
            return false;
        }
        return true;
    }

    /**
     * 获取厂商公共信息列表
     */
    public static SceneInfoInjector[] getVendorInjectors() {
        try {
            // A missing vendor class yields null, which both callers treat as having no vendor
            // injectors.
            return (SceneInfoInjector[]) ReflectUtils.getStaticFieldValue(Class.forName("com.lanvenex.tvagent.vendor.protocol.scene.VendorSceneInfoInjectorRegistry"), "sSceneInfoInjectorList");
        } catch (ClassNotFoundException e) {
            Logger2.error("SceneInfoRegistry", "getVendorSceneInfoInjectorList error: " + e);
        }
        return null;
    }

    public static void registerAll() {
        SceneInfoManager manager = SceneInfoManager.getInstance();

        //register app info injector when enabled
        if (isAppInjectorEnabled() && appInjector == null) {
            appInjector = new AppSceneInfoInjector();
            manager.registerInjector(appInjector);
        }

        //global injectors
        for (SceneInfoInjector injector : builtinInjectors) {
            Logger2.info("SceneInfoRegistry", "register ISceneInfoInjector: " + injector.getClass());
            manager.registerInjector(injector);
        }

        //vendor injectors
        SceneInfoInjector[] vendorInjectors = getVendorInjectors();
        if (vendorInjectors != null) {
            for (SceneInfoInjector injector : vendorInjectors) {
                Logger2.info("SceneInfoRegistry", "register vendor ISceneInfoInjector: " + injector.getClass());
                manager.registerInjector(injector);
            }
        }
    }

    public static void unregisterAll() {
        SceneInfoManager manager = SceneInfoManager.getInstance();

        if (appInjector != null) {
            manager.unregisterInjector(appInjector);
            // Resetting the field lets a later registerAll create and register a fresh app
            // injector.
            appInjector = null;
        }

        for (SceneInfoInjector injector : builtinInjectors) {
            Logger2.info("SceneInfoRegistry", "unregister ISceneInfoInjector: " + injector.getClass());
            manager.unregisterInjector(injector);
        }

        //vendor injectors
        SceneInfoInjector[] vendorInjectors = getVendorInjectors();
        // The vendor array is read again here; registerInjector ignores instances already present,
        // and unregisterInjector skips instances that aren't registered.
        if (vendorInjectors != null) {
            for (SceneInfoInjector injector : vendorInjectors) {
                Logger2.info("SceneInfoRegistry", "unregister vendor ISceneInfoInjector: " + injector.getClass());
                manager.unregisterInjector(injector);
            }
        }
    }
}
