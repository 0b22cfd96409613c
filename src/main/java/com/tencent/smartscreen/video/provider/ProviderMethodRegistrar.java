/*
 * Registers the fixed set of method handlers with the shared dispatcher.
 */
package com.tencent.smartscreen.video.provider;

import com.tencent.smartscreen.video.media.provider.method.PlayControlMethod;
import com.tencent.smartscreen.video.media.provider.method.PlayStateMethod;
import com.tencent.smartscreen.video.provider.method.AccountMethodProvider;
import com.tencent.smartscreen.video.provider.method.EmptyMethodProvider;

public class ProviderMethodRegistrar {

    /**
     * Called from the provider's onCreate; repeat calls do nothing because duplicate names are
     * ignored.
     */
    public static void registerAll() {
        ProviderMethodManager.getInstance().register(new PlayControlMethod());
        ProviderMethodManager.getInstance().register(new PlayStateMethod());
        ProviderMethodManager.getInstance().register(new EmptyMethodProvider());
        // AccountApi asks the provider for the account and its vuid under these names.
        ProviderMethodManager.getInstance().register(new AccountMethodProvider("get_account"));
        // A second instance of the same class registers because it carries a different name.
        ProviderMethodManager.getInstance().register(new AccountMethodProvider("vuid"));
    }
}
