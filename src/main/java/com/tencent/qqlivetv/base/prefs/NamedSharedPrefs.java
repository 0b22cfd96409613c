/*
 * Opens the shared preferences file with the caller's name in private mode, using the global
 * application context.
 */
package com.tencent.qqlivetv.base.prefs;

import android.content.Context;

import com.tencent.qqlivetv.base.utils.AppContext;

/***
 * 提供自定义Name的SharedPreferences
 */
public class NamedSharedPrefs extends SharedPrefsBase {
    public NamedSharedPrefs(String name) {
        super(AppContext.getContext(), name, Context.MODE_PRIVATE);
    }
}
