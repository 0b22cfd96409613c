/*
 * Empty type passed to CarMonitor.setConfig; it declares no members.
 */
package com.tencent.qqliveaudiobox.carfeature.monitor;

public interface CarMonitorConfig {
}
