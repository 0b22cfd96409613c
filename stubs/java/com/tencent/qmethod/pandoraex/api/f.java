/* Stand-in for the privacy-monitor SDK's app-state provider interface (qmethod pandoraex api): a() answers whether the app is in the foreground. */
package com.tencent.qmethod.pandoraex.api;

public interface f {
    boolean a();
}
