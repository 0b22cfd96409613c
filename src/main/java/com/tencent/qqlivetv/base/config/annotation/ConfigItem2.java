/*
 * Runtime-retained type annotation naming a config key, with an optional default asset name (empty
 * by default) and an integer load mode (default 0).
 */
package com.tencent.qqlivetv.base.config.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface ConfigItem2 {

    String key();
    String defaultAsset() default "";

    int loadMode() default 0;
}
