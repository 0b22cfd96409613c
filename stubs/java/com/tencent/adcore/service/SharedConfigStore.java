// Stand-in for the AdCore SDK's process-wide config store (outside code, not served).
package com.tencent.adcore.service;

public class SharedConfigStore extends ConfigStore {
    private static final SharedConfigStore INSTANCE = new SharedConfigStore();

    private SharedConfigStore() {
        super(null);
    }

    public static SharedConfigStore getInstance() {
        return INSTANCE;
    }
}
