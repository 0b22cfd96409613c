/*
 * Marker interface with no methods, for kit modules.
 */
package com.tencent.ktsdk.ktplayerkit.base;

public interface IPlayerKitModule {
}
