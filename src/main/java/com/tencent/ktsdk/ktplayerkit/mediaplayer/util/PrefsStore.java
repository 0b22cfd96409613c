/*
 * Gives string reads from one process-wide named preferences store, built lazily from the kit's
 * shared context. The store gets its preferences from a pool manager, and a config object's flag
 * turns hook support on or off, on by default when that config is missing.
 */
package com.tencent.ktsdk.ktplayerkit.mediaplayer.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.ktsdk.ktplayerkit.base.KitContext;
import com.tencent.qqliveaudiobox.hook.MMKVPoolManager;
import com.tencent.smartscreen.video.config.item.HookSpConfig;

public interface PrefsStore {
    final class SharedPrefsStore implements PrefsStore {
        private SharedPreferences prefs;

        /**
         * The application context is taken so the store never keeps the passed context itself.
         */
        private SharedPrefsStore(Context context, final String name) {
            prefs = getSharedPreferences(context.getApplicationContext(), name, Context.MODE_PRIVATE);
        }

        public static android.content.SharedPreferences getSharedPreferences(android.content.Context context, java.lang.String id, int mode) {
            HookSpConfig data = HookSpConfig.getData();
            // A missing HookSpConfig means hook support is requested. The mode is passed through
            // unchanged.
            return MMKVPoolManager.obtainSharedPreferences(id, mode, data != null ? data.isSupportHookSp : true);
        }

        @Override
        public final String getString(String key, String def) {
            return prefs.getString(key, def);
        }
    }

    class PrefsStoreHolder {
        private static volatile PrefsStore instance;

        private PrefsStoreHolder() {
        }

        public static PrefsStore getInstance() {
            return createInstance();
        }

        /**
         * Double-checked locking on the volatile field builds a single store even when first calls
         * race. Later calls return it without taking the lock.
         */
        private static PrefsStore createInstance() {
            if (instance == null) {
                synchronized (PrefsStoreHolder.class) {
                    if (instance == null) {
                        Context context = KitContext.Holder.getInstance().context;
                        instance = new SharedPrefsStore(context, "com.ktsdk.ktplayerkit.common");
                    }
                }
            }
            return instance;
        }
    }

    String getString(String key, String def);
}
