// Stand-in for the X5/TBS browser SDK (com.tencent.smtt), which loads a native browser kernel that cannot run here.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
