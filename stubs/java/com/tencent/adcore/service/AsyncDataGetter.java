// Stand-in for the AdCore SDK's asynchronous data getter (outside code, not served): the host hands
// one in through the ad config; nothing calls a member of it.
package com.tencent.adcore.service;

public interface AsyncDataGetter {
}
