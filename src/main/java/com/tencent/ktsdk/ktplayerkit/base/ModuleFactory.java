/*
 * Lazily creates and caches one instance of each SDK module, loading the implementing class by
 * name through reflection so this package needs no compile-time reference to it. Each getter uses
 * double-checked locking on its own lock object, so concurrent first calls create a module only
 * once, and creating one module never blocks another. When creation fails, the getter returns null
 * and the field stays null, so a later call tries again.
 */
package com.tencent.ktsdk.ktplayerkit.base;

import android.util.Log;

import com.tencent.ktsdk.ktplayerkit.api.danmaku.IKTDanmakuModule;
import com.tencent.ktsdk.ktplayerkit.api.download.IKTVideoDownloadModule;
import com.tencent.ktsdk.ktplayerkit.api.player.IKTPlayerModule;
import com.tencent.ktsdk.ktplayerkit.api.preload.IKTPreloadModule;
import com.tencent.ktsdk.ktplayerkit.api.preview.IKTPreviewImageModule;
import com.tencent.ktsdk.ktplayerkit.api.sdkconfig.IKtPlayerConfiguratorModule;

import java.lang.reflect.Constructor;

/**
 * @brief 各模块工厂
 */

public final class ModuleFactory {

    /**
     * Volatile, so that under double-checked locking a thread seeing a non-null reference also
     * sees the fully constructed module.
     */
    private static volatile IKTPlayerModule playerModule = null;
    private static volatile IKTPreloadModule preloadModule = null;
    private static volatile IKTPreviewImageModule previewImageModule = null;
    private static volatile IKTVideoDownloadModule videoDownloadModule = null;

    private static volatile IKTDanmakuModule danmakuModule = null;

    private static volatile IKtPlayerConfiguratorModule configuratorModule = null;

    private static final Object playerLock = new Object();
    private static final Object preloadLock = new Object();
    private static final Object previewLock = new Object();
    private static final Object downloadLock = new Object();
    private static final Object danmakuLock = new Object();
    private static final Object configuratorLock = new Object();

    public static IKTPlayerModule getPlayerModule() {
        // The unlocked check keeps calls after creation lock-free; the second check inside the
        // lock stops a thread that waited on the lock from creating a second instance.
        if (playerModule == null) {
            synchronized (playerLock) {
                if (playerModule == null) {
                    // The cast sits outside createModuleInstance's try block, so a loaded class
                    // that does not implement IKTPlayerModule throws ClassCastException to the
                    // caller instead of returning null.
                    playerModule = (IKTPlayerModule) ModuleFactory.createModuleInstance(
                            "com.tencent.ktsdk.ktplayerkit.mediaplayer.KtPlayerModuleInstance");
                }
            }
        }
        return playerModule;
    }

    public static IKTPreloadModule getPreloadModule() {
        if (preloadModule == null) {
            synchronized (preloadLock) {
                if (preloadModule == null) {
                    preloadModule = (IKTPreloadModule) ModuleFactory.createModuleInstance(
                            "com.tencent.ktsdk.ktplayerkit.preload.PreloadModuleInstance");
                }
            }
        }
        return preloadModule;
    }

    public static IKTPreviewImageModule getPreviewImageModule() {
        if (previewImageModule == null) {
            synchronized (previewLock) {
                if (previewImageModule == null) {
                    previewImageModule = (IKTPreviewImageModule) ModuleFactory.createModuleInstance(
                            "com.tencent.ktsdk.ktplayerkit.preview.PreviewModuleInstance");
                }
            }
        }
        return previewImageModule;
    }

    public static IKTVideoDownloadModule getVideoDownloadModule() {
        if (videoDownloadModule == null) {
            synchronized (downloadLock) {
                if (videoDownloadModule == null) {
                    videoDownloadModule = (IKTVideoDownloadModule) ModuleFactory.createModuleInstance(
                            "com.tencent.ktsdk.ktplayerkit.download.KTVideoDownloadModuleInstance");
                }
            }
        }
        return videoDownloadModule;
    }

    /**
     * Every getter here follows the same pattern, so a new module needs its own volatile field,
     * its own lock and its class name.
     */
    public static IKTDanmakuModule getDanmakuModule() {
        if (danmakuModule == null) {
            synchronized (danmakuLock) {
                if (danmakuModule == null) {
                    danmakuModule = (IKTDanmakuModule) ModuleFactory.createModuleInstance(
                            "com.tencent.ktsdk.ktplayerkit.danmaku.KTDanmakuModuleInstance");
                }
            }
        }
        return danmakuModule;
    }

    public static IKtPlayerConfiguratorModule getConfiguratorModule() {
        if (configuratorModule == null) {
            synchronized (configuratorLock) {
                if (configuratorModule == null) {
                    configuratorModule = (IKtPlayerConfiguratorModule) ModuleFactory.createModuleInstance(
                            "com.tencent.ktsdk.ktplayerkit.sdkconfig.KtPlayerConfiguratorModuleInstance");
                }
            }
        }
        return configuratorModule;
    }

    /**
     * Any Throwable is caught, including a missing class, a missing no-argument constructor, or an
     * exception from that constructor (wrapped in InvocationTargetException); the error is logged
     * and null is returned.
     */
    private static Object createModuleInstance(String moduleClassName) {
        try {
            Class<?> clazz = Class.forName(moduleClassName);
            // 调用非public修饰的构造方法
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            // Together with getDeclaredConstructor, this lets a module keep a private or
            // package-private no-argument constructor.
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Throwable ex) {
            Log.e("ModuleFactory", "### createModuleInstance:" + moduleClassName + ", ex: " + ex.toString());
        }
        return null;
    }
}
