// Stand-in for AdCore's second service entry (outside code): a refresh re-reads the server addresses.
package com.tencent.adcore.service;

public class AdCoreService2 {

    private static final AdCoreService2 INSTANCE = new AdCoreService2();

    public static AdCoreService2 getInstance() {
        return INSTANCE;
    }

    public void refresh() {
        AdCoreService.refreshServers();
    }
}
