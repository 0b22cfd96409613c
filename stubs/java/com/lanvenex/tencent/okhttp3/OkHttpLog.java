/* Stand-in for the log hook that the maker's okhttp copy adds over okhttp3: lines go to logcat. */
package com.lanvenex.tencent.okhttp3;

import android.util.Log;

public class OkHttpLog {
    public static void d(String msg) {
        Log.d("OkHttp", msg);
    }
}
