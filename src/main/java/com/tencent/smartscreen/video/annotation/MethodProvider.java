package com.tencent.smartscreen.video.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a ProviderMethod that KTVideoSDKProvider serves (ProviderMethodRegistrar registers them).
 */
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface MethodProvider {
}
