/*
 * Empty type for events passed to CarMonitor.onEvent; it declares no members.
 */
package com.tencent.qqliveaudiobox.carfeature.monitor;

public interface CarMonitorEvent {
}
