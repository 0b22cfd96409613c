/*
 * Runtime-retained field annotation carrying an integer type (default 0) and a string array of
 * tags (default empty).
 */
package com.tencent.qqlivetv.base.config.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ConfigField {

    int type() default 0;

    String[] tags() default {};
}
