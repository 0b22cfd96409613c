/* Stand-in for the router library runtime (a renamed copy of a public Android router) that the app
 * uses but the first commit does not hold. Written from its callers; route tables load by name. */
package com.evvira.rogers.vrouter.model;

import com.evvira.rogers.vrouter.enums.RouteType;

import java.util.Map;

/** One route: its type, target class, path, group and parameter types. */
public class ProxyState {
    private RouteType type;
    private Class<?> destination;
    private String path;
    private String group;
    private Map<String, Integer> paramsType;
    private int priority = -1;
    private int extra;

    public static ProxyState build(RouteType type, Class<?> destination, String path, String group,
                                   Map<String, Integer> paramsType, int priority, int extra) {
        ProxyState state = new ProxyState();
        state.setType(type);
        state.setDestination(destination);
        state.setPath(path);
        state.setGroup(group);
        state.paramsType = paramsType;
        state.priority = priority;
        state.extra = extra;
        return state;
    }

    public RouteType getType() { return type; }

    public void setType(RouteType type) { this.type = type; }

    public Class<?> getDestination() { return destination; }

    public void setDestination(Class<?> destination) { this.destination = destination; }

    public String getPath() { return path; }

    public void setPath(String path) { this.path = path; }

    public String getGroup() { return group; }

    public void setGroup(String group) { this.group = group; }
}
