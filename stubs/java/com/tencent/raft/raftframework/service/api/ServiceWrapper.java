/* Stand-in for the RAFT service framework's service holder: the service and its scope ("Singleton" is kept, "Prototype" is made on each request). */
package com.tencent.raft.raftframework.service.api;

public class ServiceWrapper {
    private final Object service;
    private final String scope;

    public ServiceWrapper(Object service, String scope) {
        this.service = service;
        this.scope = scope;
    }

    public Object getService() {
        return service;
    }

    public String getScope() {
        return scope;
    }
}
