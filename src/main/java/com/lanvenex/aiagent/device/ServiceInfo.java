/*
 * Describes a service target by package, service and action name.
 */
package com.lanvenex.aiagent.device;

public interface ServiceInfo {
    String getPackageName();

    String getServiceName();

    String getActionName();
}
