/*
 * Runtime-retained annotation for types that declares a configuration key and, optionally, a load
 * mode and a default asset, readable through reflection.
 */
package com.lanvenex.tvagent.config.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 配置类的绑定声明：配置键、加载模式及默认资源
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AssetBinding {
    String key();
    int loadMode() default 0;
    String defaultAsset() default "";
}
