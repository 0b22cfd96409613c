/*
 * Contract between OpenIntentDispatcher and each request handler; getTag only labels log lines.
 */
package com.lanvenex.tvagent.open;

public interface OpenIntentHandler {

    String getTag();

    /**
     * 在注册时被回调
     */
    void onRegistered();

    /**
     * 处理 Intent
     * @return 返回值为true代表handler会处理本次intent分发，不需要继续分发。为false则传给后续的handler处理。
     */
    boolean handle(OpenData openData);
}
