/*
 * Runtime-retained field annotation naming a column, its SQL type, TEXT unless set, and whether it
 * is the primary key.
 */
package com.tencent.qqlivetv.base.database.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {

    String name() default "";

    String type() default "TEXT";

    boolean isPrimaryKey() default false;
}
