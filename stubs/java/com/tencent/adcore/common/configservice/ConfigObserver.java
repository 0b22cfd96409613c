// Stand-in for the AdCore SDK's config observer (outside code, not served): told when the
// remote ad config changes.
package com.tencent.adcore.common.configservice;

public interface ConfigObserver {
    void onConfigChanged();
}
