/*
 * Runtime-retained annotation for fields that attaches a list of string tags, empty unless given,
 * readable through reflection.
 */
package com.lanvenex.tvagent.config.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 配置字段的标签
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldTags {
    String[] tags() default {};
}
