// Stand-in for the AdCore SDK's config change observer (outside code, not served).
package com.tencent.adcore.common.configservice;

public interface ConfigChangeObserver extends ConfigObserver {
}
