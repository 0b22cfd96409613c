/*
 * One action with no arguments and no result, run through execute.
 */
package com.tencent.qqliveaudiobox.player.proxy;

public interface ProxyTask {
    void execute();
}
