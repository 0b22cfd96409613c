/* Stand-in for the router library runtime (a renamed copy of a public Android router) that the app
 * uses but the first commit does not hold. Written from its callers; route tables load by name. */
package com.evvira.rogers.vrouter.enums;

public enum RouteType {
    ACTIVITY, FRAGMENT, PROVIDER
}
