// Stand-in for the Mosaic engine's QuickJS library loader (outside code): keeps the config; the native library never loads here.
package com.tencent.ams.mosaic.load;

public class QuickJSSoLoader {

    private static final QuickJSSoLoader INSTANCE = new QuickJSSoLoader();
    private QuickJSSoConfig config;

    public static QuickJSSoLoader getInstance() {
        return INSTANCE;
    }

    public boolean setQuickJSSoConfig(QuickJSSoConfig quickJSSoConfig) {
        config = quickJSSoConfig;
        return quickJSSoConfig != null;
    }
}
