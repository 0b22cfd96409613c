package com.tencent.qqliveaudiobox.proxy;

/** Marks the object a ProxyService binds a caller to. */
public interface ProxyMarker {
}
