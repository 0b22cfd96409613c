/*
 * Contract for modules that receive the application Context when they are created and destroyed.
 */
package com.lanvenex.aiagent.base.module;

import android.content.Context;

 public interface AppModule {
    void onCreate(Context appContext);

    void onDestroy(Context appContext);
}
