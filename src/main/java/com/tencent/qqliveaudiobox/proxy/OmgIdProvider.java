/*
 * Supplies an id string; ProxyInfo implements it from its omg_id entry.
 */
package com.tencent.qqliveaudiobox.proxy;

public interface OmgIdProvider {
    String getOmgId();
}
