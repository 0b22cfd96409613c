/*
 * Three boolean queries: a general check, whether autoplay is enabled, and whether the app is in
 * the foreground.
 */
package com.tencent.qqliveaudiobox.player.proxy;

public interface ProxyCondition {
    boolean check();

    boolean isAutoPlayEnabled();

    boolean isAppForeground();
}
