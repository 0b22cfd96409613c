/*
 * Base type whose empty listener interface is what setListener accepts.
 */
package com.tencent.ktsdk.ktplayerkit.danmaku.view;

public abstract class DispatcherBase {
    public interface DispatcherBaseListener {
    }
}
