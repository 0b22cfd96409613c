package com.tencent.qqlive.modules.baseinjector.proxy;

/**
 * The JSON parser an app hands to the injector at start.
 */
public interface ProxyState extends JsonParser {
}
